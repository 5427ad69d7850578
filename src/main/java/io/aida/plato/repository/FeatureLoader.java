/*
 * Fetches one feature selection from the platform, with no user passed to the request, and hands
 * it on as a FeatureInfo. The result is not kept, so each call asks again.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.FeatureInfo;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonUtils;

/**
 * One feature selection of a level, as the platform has it now.
 */
public class FeatureLoader {

    private final Context context;
    private final String featureId;
    private final Level level;

    public FeatureLoader(Context context, String featureId, Level level) {
        this.context = context;
        this.featureId = featureId;
        this.level = level;
    }

    public void loadFeature(final ResultCallback<FeatureInfo> callback) {
        // The path is feature_selections/<feature id> under the level. On success the body is read
        // as one JSON object; on any error the callback gets false and null.
        ApiRequests.request(context, null).load(level.getJsonUrl("feature_selections/" + featureId))
                .asString().withResponse().setCallback(new ApiCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        callback.onResult(true, new FeatureInfo(JsonUtils.parse(data)));
                    }

                    @Override
                    protected void onError(int code, String description) {
                        callback.onResult(false, null);
                    }
                });
    }
}
