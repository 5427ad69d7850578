/*
 * Signs an author in with email and PIN, keeps the returned author JSON under the name "author" in
 * the level's DocumentStore, and later reads it back to request that author's organisations. The
 * order matters: loadOrganisations works only after a successful login has written the author, and
 * the kept author is the identity its request is made with.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.AppConfigList;
import io.aida.plato.model.Author;
import io.aida.plato.store.DocumentStore;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * The author (preview) side of a level: the author's login, kept apart from the attendee login,
 * and the organisations the author can preview.
 */
public class DataLoader {

    /**
     * Storage name of the kept author; login writes it and loadOrganisations reads it.
     */
    private static final String AUTHOR = "author";

    private final Context context;
    private final Level level;
    private final DocumentStore store;

    public DataLoader(Context context, Level level) {
        this.context = context;
        this.level = level;
        this.store = new DocumentStore(context, level);
    }

    public void login(String email, String pin, final ResultCallback<Author> callback) {
        // The sign-in request is built with null in place of a user, since nobody is authenticated
        // yet.
        ApiRequests.request(context, null).post(level.getJsonUrl("authors/sign_in"))
                .setBodyParameter("email", email).setBodyParameter("pin", pin)
                .asString().withResponse().setCallback(new ApiCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        JSONObject json = JsonUtils.parse(data);
                        // A response without an id counts as a failed sign-in and nothing is
                        // written, so an author kept earlier stays in place.
                        if (!json.has("id")) {
                            callback.onResult(false, null);
                            return;
                        }
                        store.write(AUTHOR, json.toString());
                        callback.onResult(true, new Author(json));
                    }

                    @Override
                    protected void onError(int code, String description) {
                        callback.onResult(false, null);
                    }
                });
    }

    /**
     * The logged-in author's organisations; fails when no author is logged in.
     */
    public void loadOrganisations(final ResultCallback<AppConfigList> callback) {
        String authorJson = store.read(AUTHOR);
        if (authorJson == null) {
            callback.onResult(false, null);
            return;
        }
        // The kept author supplies both the id in the path authors/<id>/organisations and the
        // identity the request is made with.
        Author author = new Author(JsonUtils.parse(authorJson));
        ApiRequests.request(context, author).load(level.getJsonUrl("authors/" + author.getId() + "/organisations"))
                .asString().withResponse().setCallback(new ApiCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        // The response is read as a JSON array of organisation configs.
                        callback.onResult(true, new AppConfigList(JsonUtils.parseArray(data)));
                    }

                    @Override
                    protected void onError(int code, String description) {
                        callback.onResult(false, null);
                    }
                });
    }
}
