package io.aida.plato.repository.base;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.User;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.FragmentCallback;
import io.aida.plato.store.RecordStore;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonUtils;

import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Items kept locally as rows of item and time (I is built from its JSONObject, L is a list of I).
 * With syncEnabled, items added or updated with sync = true are also posted to itemsPath, and
 * their row is marked synced once the server took them.
 */
public abstract class PairRepository<I, L extends List<I>> {

    protected final Context context;
    protected final String id;
    protected final Level level;
    protected final RecordStore store;
    protected final AttendeeStore attendeeStore;
    protected boolean syncEnabled;

    /**
     * syncOnStart: with syncEnabled, post at once the rows the server does not have yet.
     */
    protected PairRepository(Context context, String id, Level level, RecordStore store, boolean syncEnabled, boolean syncOnStart) {
        this.context = context.getApplicationContext();
        this.id = id;
        this.level = level;
        this.store = store;
        this.attendeeStore = new AttendeeStore(context, level);
        this.syncEnabled = syncEnabled;
        if (syncEnabled && syncOnStart) {
            JSONArray pending = store.unsynced();
            for (int i = 0; i < pending.length(); i++) {
                JSONObject item = pending.optJSONObject(i);
                post(build(item), item.optLong("database_id"), item.optLong("timestamp"));
            }
        }
    }

    public abstract String itemsPath(String id);

    public L getAll() {
        JSONArray items = store.items();
        L list = build(null);
        for (int i = 0; i < items.length(); i++) {
            list.add(build(items.optJSONObject(i)));
        }
        return list;
    }

    public void load(FragmentCallback<L> callback) {
        callback.deliver(true, getAll());
    }

    /**
     * Adds a row at the current time.
     */
    public void add(I item, boolean sync) {
        update(item, System.currentTimeMillis(), sync);
    }

    /**
     * Replaces the item's row (same record id, else same "id"), or adds one, at the given time.
     */
    public void update(I item, long timestamp, boolean sync) {
        boolean send = sync && syncEnabled;
        long recordId = store.update(item, recordIdOf(item), timestamp, !send);
        if (send) {
            post(item, recordId, timestamp);
        }
    }

    public void delete(I item) {
        store.remove(item, recordIdOf(item));
    }

    private void post(final I item, final long recordId, final long timestamp) {
        User user = attendeeStore.getCurrentUser();
        ApiRequests.request(context, user).post(itemsPath(id))
                .setJsonObjectBody(new JsonParser().parse(item.toString()).getAsJsonObject())
                .asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                store.update(item, recordId, timestamp, true);
            }

            @Override
            protected void onError(int code, String description) {
                // The row stays unsynced.
            }
        });
    }

    private static Long recordIdOf(Object item) {
        long recordId = JsonUtils.parse(item.toString()).optLong("database_id", -1);
        return recordId == -1 ? null : recordId;
    }

    /**
     * A new L for null, else an I from the item's JSON.
     */
    @SuppressWarnings("unchecked")
    private <X> X build(JSONObject item) {
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        try {
            if (item == null) {
                return ((Class<X>) type.getActualTypeArguments()[1]).newInstance();
            }
            return ((Class<X>) type.getActualTypeArguments()[0]).getConstructor(JSONObject.class).newInstance(item);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
