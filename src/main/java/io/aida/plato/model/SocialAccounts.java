/*
 * Reads the twitter and instagram handle arrays from JSON into two lists, and can build an empty
 * instance from empty arrays.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocialAccounts extends JsonModel {

    private final ArrayList<String> twitterHandles = new ArrayList<String>();
    private final ArrayList<String> instagramHandles = new ArrayList<String>();

    public SocialAccounts(JSONObject obj) {
        super(obj.toString());
        JSONArray twitterArr = JsonUtils.getJSONArray(obj, "twitter");
        // Each entry is read as a string through JsonUtils.getString, keeping array order.
        for (int i = 0; i < twitterArr.length(); i++)
            twitterHandles.add(JsonUtils.getString(twitterArr, i));
        JSONArray instagramArr = JsonUtils.getJSONArray(obj, "instagram");
        for (int i = 0; i < instagramArr.length(); i++)
            instagramHandles.add(JsonUtils.getString(instagramArr, i));
    }

    public static SocialAccounts createEmpty() {
        // Passes two empty arrays through the normal constructor, so both handle lists start
        // empty.
        return new SocialAccounts(new JsonBuilder()
                .put("twitter", new JSONArray())
                .put("instagram", new JSONArray())
                .build());
    }

    public ArrayList<String> getTwitterHandles() {
        // Returns the list itself, so changes a caller makes show up in this object.
        return twitterHandles;
    }

}
