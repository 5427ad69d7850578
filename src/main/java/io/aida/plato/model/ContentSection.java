/*
 * Represents a rankable content section with a title, content, position and child sections. The
 * key given at construction is kept and also picks which JSON array holds the children.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class ContentSection extends RankableBase<ContentSection> {
    private final String content;
    private final String title;
    private final int position;
    private final SectionList sections;
    private String key;

    /**
     * For example, key "faq" reads the children from "faq_sections"; every nested level sees the
     * same naming rule.
     */
    public ContentSection(JSONObject json, String key) {
        super(json.toString());
        this.key = key;
        title = JsonUtils.getString(json, "title");
        // Content falls back to "" when missing.
        content = JsonUtils.getString(json, "content", "");
        position = JsonUtils.getInt(json, "position", 0);
        // Nested sections are stored under "<key>_sections"
        sections = new SectionList(JsonUtils.getJSONArray(json, key + "_sections"));
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Rank comes from "position", which defaults to 0, so sections without a position share rank
     * 0.
     */
    @Override
    public int getRank() {
        return position;
    }

    public SectionList getSections() {
        return sections;
    }

    public boolean hasSections() {
        return getSections().size() > 0;
    }

    public String getKey() {
        return key;
    }
}
