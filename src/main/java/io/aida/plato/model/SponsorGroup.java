/*
 * Parses a titled sponsor group with its id, position and published sponsors, and ranks groups by
 * position.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class SponsorGroup extends RankableBase<SponsorGroup> {

    private final String title;
    private final String id;
    private final int position;
    private final SponsorList sponsors;

    public SponsorGroup(JSONObject obj) {
        super(obj.toString());
        title = JsonUtils.getString(obj, "title");
        id = JsonUtils.getString(obj, "id");
        position = JsonUtils.getInt(obj, "position", 0);
        // Only the published_sponsors array is read, and SponsorList sorts it when it is built.
        sponsors = new SponsorList(JsonUtils.getJSONArray(obj, "published_sponsors"));
    }

    public SponsorList getSponsors() {
        return sponsors;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getRank() {
        return position;
    }
}
