/*
 * Fetches a feature's contact tags from the platform each time loadTags is called and hands them
 * to the caller as a ContactTagList. Nothing is kept on the device, so every screen that needs the
 * tags waits for the network.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.ContactTagList;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonUtils;

/**
 * The tags a "my contacts" feature offers for contacts.
 */
public class ContactTagsRepository {

    private final Context context;
    private final String featureId;
    private final Level level;

    public ContactTagsRepository(Context context, String featureId, Level level) {
        this.context = context;
        this.featureId = featureId;
        this.level = level;
    }

    /**
     * The request is made as the current attendee. On success the whole response is read as a JSON
     * array; on any error the callback gets false and null.
     */
    public void loadTags(final ResultCallback<ContactTagList> callback) {
        ApiRequests.request(context, new AttendeeStore(context, level).getCurrentUser())
                .load(level.getJsonUrl(featureId, "contact_tags"))
                .asString().withResponse().setCallback(new ApiCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        callback.onResult(true, new ContactTagList(JsonUtils.parseArray(data)));
                    }

                    @Override
                    protected void onError(int code, String description) {
                        callback.onResult(false, null);
                    }
                });
    }
}
