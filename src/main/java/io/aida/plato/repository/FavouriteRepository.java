/*
 * Adds and removes favourite links on the platform for the signed-in user and mirrors each change
 * in a JSON array. That array is kept in the "favourites" SharedPreferences, keyed by the user's
 * favourites URL. find reads only the kept array, so it reflects the last add or remove made on
 * this device. add appends the server's reply, and remove drops every kept link with the same
 * company id. Each method looks up the current user afresh, so a change of user switches to
 * another key.
 */
package io.aida.plato.repository;

import android.content.Context;
import android.content.SharedPreferences;

import io.aida.plato.Level;
import io.aida.plato.model.CompanyLink;
import io.aida.plato.model.User;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The signed-in user's favourite companies: each a link {company_id, user_id} stored on the
 * platform, with a copy kept on the device so that find answers at once.
 */
public class FavouriteRepository {

    private final Context context;
    private final Level level;

    public FavouriteRepository(Context context, Level level) {
        this.context = context;
        this.level = level;
    }

    /**
     * The kept link to the company, or null when it is no favourite (or nobody is signed in).
     */
    public CompanyLink find(String companyId) {
        // A linear scan returns the first kept link with the same company id; a null companyId
        // never matches.
        JSONArray links = links();
        for (int i = 0; i < links.length(); i++) {
            CompanyLink link = new CompanyLink(links.optJSONObject(i));
            if (companyId != null && companyId.equals(link.getCompanyId())) {
                return link;
            }
        }
        return null;
    }

    public void add(CompanyLink link, final ResultCallback<String> callback) {
        User user = new AttendeeStore(context, level).getCurrentUser();
        if (user == null) {
            callback.onResult(false, null);
            return;
        }
        // The link's own JSON text is posted as the body to users/<user id>/favourites.
        ApiRequests.request(context, user).post(collectionUrl(user))
                .setStringBody(link.toString()).asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                // The server's reply is appended, not merged, so adding the same company twice
                // keeps two entries until one remove clears both.
                JSONArray links = links();
                links.put(JsonUtils.parse(data));
                keep(links);
                callback.onResult(true, data);
            }

            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }
        });
    }

    public void remove(final CompanyLink link, final ResultCallback<String> callback) {
        User user = new AttendeeStore(context, level).getCurrentUser();
        // The link's server id is read from its JSON. A link without an id fails at once, with no
        // request.
        String id = JsonUtils.getString(JsonUtils.parse(link.toString()), "id");
        if (user == null || id == null) {
            callback.onResult(false, null);
            return;
        }
        ApiRequests.request(context, user).delete(level.getJsonUrl("users/" + user.getId() + "/favourites/" + id))
                .asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                JSONArray links = links();
                JSONArray kept = new JSONArray();
                for (int i = 0; i < links.length(); i++) {
                    JSONObject other = links.optJSONObject(i);
                    // Kept entries are matched by company_id rather than by the deleted id, so
                    // every kept link to that company is removed.
                    if (!link.getCompanyId().equals(JsonUtils.getString(other, "company_id"))) {
                        kept.put(other);
                    }
                }
                keep(kept);
                callback.onResult(true, data);
            }

            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }
        });
    }

    /**
     * Also serves as the preferences key, so each user has a separate kept list.
     */
    private String collectionUrl(User user) {
        return level.getJsonUrl("users/" + user.getId() + "/favourites");
    }

    /** The kept links of the signed-in user on this level. */
    private JSONArray links() {
        User user = new AttendeeStore(context, level).getCurrentUser();
        // With nobody signed in, the kept list is an empty array and nothing is read.
        return user == null ? new JSONArray() : JsonUtils.parseArray(prefs().getString(collectionUrl(user), null));
    }

    private void keep(JSONArray links) {
        User user = new AttendeeStore(context, level).getCurrentUser();
        // Without a signed-in user nothing is written.
        if (user != null) {
            prefs().edit().putString(collectionUrl(user), links.toString()).apply();
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("favourites", Context.MODE_PRIVATE);
    }
}
