package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * One titled text block inside a content section (an info tab's card, a FAQ entry's sub-entry).
 */
public class Section extends JsonModel {

    private final String title;
    private final String content;

    public Section(JSONObject json) {
        super(json.toString());
        title = JsonUtils.getString(json, "title", "");
        content = JsonUtils.getString(json, "content", "");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
