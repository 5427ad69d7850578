/*
 * Fetches the level's marketplace categories as the signed-in user and gives them to the callback
 * as a Categories object, or false with null on any error.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Categories;
import io.aida.plato.model.User;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonUtils;

/**
 * The level's marketplace data read from the platform (the fragments' `dataService`).
 */
public class MarketRepository {

    /**
     * Only the context and level are kept, and the user is looked up again for each request.
     */
    private final Context context;
    private final Level level;

    public MarketRepository(Context context, Level level) {
        this.context = context;
        this.level = level;
    }

    /**
     * The marketplace categories of the level.
     */
    public void loadCategories(final ResultCallback<Categories> callback) {
        User user = new AttendeeStore(context, level).getCurrentUser();
        // The path is level-wide rather than tied to a feature, and the answer must be a JSON
        // array.
        ApiRequests.request(context, user).load(level.getJsonUrl("categories"))
                .asString().withResponse().setCallback(new ApiCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        // Nothing is written to the device, so each call goes to the network.
                        callback.onResult(true, new Categories(JsonUtils.parseArray(data)));
                    }

                    @Override
                    protected void onError(int code, String description) {
                        callback.onResult(false, null);
                    }
                });
    }
}
