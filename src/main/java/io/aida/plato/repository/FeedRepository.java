package io.aida.plato.repository;

import android.content.Context;
import android.text.TextUtils;

import io.aida.plato.Level;
import io.aida.plato.model.FeedItemList;
import io.aida.plato.model.User;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonUtils;

import java.util.List;

/**
 * The signed-in user's feed (activity log) on the platform, a page at a time, newest first:
 * GET users/{id}/feed.json?filters=Polls,Image&offset=N&count=PAGE_SIZE. A filter keeps its kind
 * of item ("Polls": polls, "Image": items with an image); no filter keeps all.
 */
public class FeedRepository {

    public static final int PAGE_SIZE = 10;

    private final Context context;
    private final Level level;

    public FeedRepository(Context context, Level level) {
        this.context = context;
        this.level = level;
    }

    /** The first page. */
    public void load(ResultCallback<FeedItemList> callback, List<String> filters) {
        load(callback, filters, 0);
    }

    /**
     * The page that starts after the first offset items. The filters are read now, so a later
     * change to the list does not touch this request. No user signed in: fails without a request.
     */
    public void load(final ResultCallback<FeedItemList> callback, List<String> filters, int offset) {
        User user = new AttendeeStore(context, level).getCurrentUser();
        if (user == null) {
            callback.onResult(false, null);
            return;
        }
        String url = level.getJsonUrl("users/" + user.getId() + "/feed") + "?filters=" + TextUtils.join(",", filters)
                + "&offset=" + offset + "&count=" + PAGE_SIZE;
        ApiRequests.request(context, user).load(url).asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                callback.onResult(true, new FeedItemList(JsonUtils.parseArray(data)));
            }

            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }
        });
    }
}
