package io.aida.plato.repository.base;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.BaseRecord;
import io.aida.plato.model.User;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.store.RecordStore;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonUtils;

import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Records that belong to one item (a rating of a session, a result of a quiz): submit posts the
 * record to resourcePath(item id) and keeps it in offlineCache once the server took it.
 */
public abstract class ChildRepository<T extends BaseRecord> {

    protected final Context context;
    protected final String id;
    protected final Level level;
    protected final RecordStore store;
    protected final RecordStore offlineCache;
    protected final AttendeeStore attendeeStore;

    protected ChildRepository(Context context, String id, Level level, RecordStore store) {
        this.context = context.getApplicationContext();
        this.id = id;
        this.level = level;
        this.store = store;
        this.offlineCache = store;
        this.attendeeStore = new AttendeeStore(context, level);
    }

    /**
     * The URL of the records of one item.
     */
    public abstract String resourcePath(String itemId);

    /**
     * callback may be null. On success it gets the server's answer.
     */
    public void submit(final T record, final ResultCallback<String> callback) {
        User user = attendeeStore.getCurrentUser();
        ApiRequests.request(context, user).post(resourcePath(record.getItemId()))
                .setJsonObjectBody(new JsonParser().parse(record.toString()).getAsJsonObject())
                .asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                offlineCache.insert(record, true);
                if (callback != null) {
                    callback.onResult(true, data);
                }
            }

            @Override
            protected void onError(int code, String description) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * The latest kept record of the item, null when there is none.
     */
    @SuppressWarnings("unchecked")
    public T getInfo(String itemId) {
        JSONArray items = offlineCache.items();
        Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            for (int i = items.length() - 1; i >= 0; i--) {
                T record = type.getConstructor(JSONObject.class).newInstance(JsonUtils.getJSONObject(items, i));
                if (itemId != null && itemId.equals(record.getItemId())) {
                    return record;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return null;
    }
}
