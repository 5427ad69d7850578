package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.util.StringUtils;

/**
 * The store of one feature selection's data: builds its URLs from the Level and keeps the last
 * server copy as JSON text in the level's DocumentStore, under the store's name and id.
 */
public class BaseStore {

    protected final Context context;
    protected final Level level;
    protected final String id;
    private final DocumentStore documents;
    private final String name;

    protected BaseStore(Context context, Level level, String id, String name) {
        this.context = context.getApplicationContext();
        this.level = level;
        this.id = id;
        this.documents = new DocumentStore(context, level);
        this.name = name + "_" + id;
    }

    /**
     * An organisation-wide JSON URL: "users/1/x" gives ".../organisations/o/users/1/x.json".
     */
    public String jsonPath(String path) {
        return level.getJsonUrl(path);
    }

    /**
     * A JSON URL under this store's feature selection.
     */
    public String jsonPath(Level level, String path) {
        return level.getJsonUrl(id, path);
    }

    public String buildPath(Level level, String path) {
        return level.getUrl(id, path);
    }

    /**
     * segment, then the account and wall ids when given, then the suffix: ("social", "", "",
     * "/published") gives ".../social/published.json".
     */
    public String publishedPath(Level level, String segment, String accountId, String wallId, String suffix) {
        return jsonPath(level, join(segment, accountId, wallId) + suffix);
    }

    /**
     * As publishedPath, for the items not yet published.
     */
    public String draftsPath(Level level, String segment, String accountId, String wallId, String suffix) {
        return jsonPath(level, join(segment, accountId, wallId) + "/drafts");
    }

    private static String join(String segment, String accountId, String wallId) {
        String path = segment;
        if (StringUtils.isNotEmpty(accountId)) {
            path += "/" + accountId;
        }
        if (StringUtils.isNotEmpty(wallId)) {
            path += "/" + wallId;
        }
        return path;
    }

    /**
     * The local copy, null when nothing was stored.
     */
    public String read() {
        return documents.read(name);
    }

    public void write(String json) {
        documents.write(name, json);
    }
}
