/*
 * Fetches the level's categories from the platform as the signed-in user and hands them to the
 * callback as a CategoryCollection.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.CategoryCollection;
import io.aida.plato.model.User;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonUtils;

/**
 * The categories a company can be filed under (the level's marketplace categories).
 */
public class FilterLoader {

    private final Context context;
    private final Level level;

    public FilterLoader(Context context, Level level) {
        this.context = context;
        this.level = level;
    }

    public void loadFilterCategories(final ResultCallback<CategoryCollection> callback) {
        User user = new AttendeeStore(context, level).getCurrentUser();
        // The request goes out as whichever user AttendeeStore holds when the call is made, and
        // the answer must be a JSON array.
        ApiRequests.request(context, user).load(level.getJsonUrl("categories"))
                .asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                callback.onResult(true, new CategoryCollection(JsonUtils.parseArray(data)));
            }

            @Override
            protected void onError(int code, String description) {
                // Every error code becomes false with null, so callers cannot tell a network
                // failure from a refusal by the server.
                callback.onResult(false, null);
            }
        });
    }
}
