package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * A badge a user earns or chooses: a titled image reached by its URL.
 */
public class Badge extends RankableBase<Badge> {
    private final String id;
    private final String title;
    private final String imageUrl;

    public Badge(JSONObject json) {
        super(json.toString());
        this.id = JsonUtils.getString(json, "id");
        this.title = JsonUtils.getString(json, "title");
        this.imageUrl = JsonUtils.getString(json, "image_url");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Every badge reports rank 0, so rank never separates two badges.
     */
    @Override
    public int getRank() {
        return 0;
    }
}
