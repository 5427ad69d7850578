package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * The likes of an item: {"count": n}.
 */
public class LikeCount {
    private final int count;

    public LikeCount(JSONObject json) {
        count = JsonUtils.getInt(json, "count", 0);
    }

    public int getCount() {
        return count;
    }
}
