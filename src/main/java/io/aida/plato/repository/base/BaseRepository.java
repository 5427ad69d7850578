package io.aida.plato.repository.base;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.User;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.FragmentCallback;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.store.BaseStore;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;

import java.lang.reflect.ParameterizedType;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data of one feature selection: load gives the local copy at once, sync gets the list from the
 * server, keeps it as the local copy and gives it. T is built from the server's JSON with its
 * JSONArray (list answer) or JSONObject (single answer) constructor.
 */
public abstract class BaseRepository<T> {

    protected final Context context;
    protected final String id;
    protected final Level level;
    protected final BaseStore store;
    protected final AttendeeStore attendeeStore;

    protected BaseRepository(Context context, String id, Level level, BaseStore store) {
        this.context = context.getApplicationContext();
        this.id = id;
        this.level = level;
        this.store = store;
        this.attendeeStore = new AttendeeStore(context, level);
    }

    protected abstract String endpointSegment();

    /**
     * Appended to the segment for the list: by default the published items.
     */
    protected String collectionSuffix() {
        return "/published";
    }

    protected String listPath(String accountId, String wallId) {
        return store.jsonPath(level, endpointSegment() + collectionSuffix());
    }

    /**
     * The local copy; when nothing is stored yet, an empty T (success false).
     */
    public void load(FragmentCallback<T> callback) {
        String data = store.read();
        T value = parse(data == null ? "[]" : data);
        callback.deliver(data != null, value != null || data != null ? value : parse("{}"));
    }

    public void sync(final ResultCallback<T> callback) {
        User user = attendeeStore.getCurrentUser();
        ApiRequests.request(context, user).load(listPath("", "")).asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                T value = parse(data);
                if (value == null) {
                    callback.onResult(false, null);
                    return;
                }
                store.write(data);
                callback.onResult(true, value);
            }

            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }
        });
    }

    /**
     * null when the text is not JSON of the shape T is built from.
     */
    @SuppressWarnings("unchecked")
    protected T parse(String data) {
        Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            String text = data.trim();
            if (text.startsWith("[")) {
                return type.getConstructor(JSONArray.class).newInstance(new JSONArray(text));
            }
            return type.getConstructor(JSONObject.class).newInstance(new JSONObject(text));
        } catch (Exception e) {
            return null;
        }
    }
}
