/*
 * Talks to the platform about the current user's contacts and keeps a copy of their contact list
 * on the device through DocumentStore. contactsUrl is shared with ContactsLoader, whose loads fill
 * the kept list via keep. saveContact updates that same list after a successful PUT, and
 * findContact reads it with no network call. Every request is made as the current attendee, and
 * the methods that need a user report failure at once when nobody is signed in.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.ProfileNote;
import io.aida.plato.model.User;
import io.aida.plato.store.DocumentStore;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The logged-in user's contacts (leads) of a "my contacts" feature: badge look-up, saving a
 * contact's notes, category and tags, and export. The contacts last loaded or saved are kept on the
 * device, one list per feature and user.
 */
public class ContactsRepository {

    private final Context context;
    private final String featureId;
    private final Level level;

    public ContactsRepository(Context context, String featureId, Level level) {
        this.context = context;
        this.featureId = featureId;
        this.level = level;
    }

    /**
     * Builds users/<user id>/feature_selections/<feature id>/contacts through the level; user must
     * be non-null.
     */
    static String contactsUrl(Level level, String featureId, User user) {
        return level.getJsonUrl("users/" + user.getId() + "/feature_selections/" + featureId + "/contacts");
    }

    /**
     * The user whose badge (ticket) carries the scanned code.
     */
    public void findUser(String code, final ResultCallback<User> callback) {
        // Unlike the other calls here, this one goes ahead even when no user is signed in.
        User user = new AttendeeStore(context, level).getCurrentUser();
        // The scanned code is placed as it is into the path tickets/<code>/user.
        ApiRequests.request(context, user).load(level.getJsonUrl("tickets/" + code + "/user"))
                .asString().withResponse().setCallback(new ApiCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        callback.onResult(true, new User(JsonUtils.parse(data)));
                    }

                    @Override
                    protected void onError(int code, String description) {
                        callback.onResult(false, null);
                    }
                });
    }

    /**
     * The kept contact of that user; null when the user is no contact (or nobody is logged in).
     */
    public ProfileNote findContact(String userId) {
        // A linear scan of the kept list returns the first contact whose item id matches, and
        // entries without an item id are skipped. Nothing is fetched, so the answer is only as
        // fresh as the last load or save.
        JSONArray contacts = kept(new AttendeeStore(context, level).getCurrentUser());
        for (int i = 0; i < contacts.length(); i++) {
            ProfileNote contact = new ProfileNote(JsonUtils.getJSONObject(contacts, i));
            if (contact.getItemId() != null && contact.getItemId().equals(userId)) {
                return contact;
            }
        }
        return null;
    }

    /**
     * Saves the contact (a new one, or new notes, category and tags of a known one) on the server.
     */
    public void saveContact(ProfileNote contact, final ResultCallback<ProfileNote> callback) {
        final User user = new AttendeeStore(context, level).getCurrentUser();
        if (user == null) {
            callback.onResult(false, null);
            return;
        }
        // Strips a trailing .json from the contacts URL and appends the contact's item id, e.g.
        // .../contacts.json with item id 42 becomes .../contacts/42.json.
        String url = contactsUrl(level, featureId, user).replaceAll("\\.json$", "") + "/" + contact.getItemId() + ".json";
        // The user is sent as JSON text, a missing note as an empty string, the category as its
        // decimal text and the tags as a JSON array.
        ApiRequests.request(context, user).put(url)
                .setBodyParameter("user", contact.getUser().toString())
                .setBodyParameter("notes", contact.getNotes() == null ? "" : contact.getNotes())
                .setBodyParameter("category", String.valueOf(contact.getCategory()))
                .setBodyParameter("tags", contact.getTags().toJsonArray().toString())
                .asString().withResponse().setCallback(new ApiCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        ProfileNote saved = new ProfileNote(JsonUtils.parse(data));
                        // Rebuilds the kept list without any entry whose item id equals the saved
                        // one, then appends the server's version. The contact therefore appears
                        // once, at the end, with what the server returned.
                        JSONArray contacts = kept(user);
                        JSONArray updated = new JSONArray();
                        for (int i = 0; i < contacts.length(); i++) {
                            JSONObject other = JsonUtils.getJSONObject(contacts, i);
                            if (!saved.getItemId().equals(new ProfileNote(other).getItemId())) {
                                updated.put(other);
                            }
                        }
                        updated.put(JsonUtils.parse(data));
                        keep(user, updated);
                        callback.onResult(true, saved);
                    }

                    @Override
                    protected void onError(int code, String description) {
                        callback.onResult(false, null);
                    }
                });
    }

    /**
     * Asks the platform to export the user's contacts (it mails them to the user).
     */
    public void exportContacts(final ResultCallback<Void> callback) {
        User user = new AttendeeStore(context, level).getCurrentUser();
        if (user == null) {
            callback.onResult(false, null);
            return;
        }
        // Uses the same URL rule as saveContact, ending in /export.json. The response body is
        // ignored, and success carries no value.
        String url = contactsUrl(level, featureId, user).replaceAll("\\.json$", "") + "/export.json";
        ApiRequests.request(context, user).post(url)
                .asString().withResponse().setCallback(new ApiCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        callback.onResult(true, null);
                    }

                    @Override
                    protected void onError(int code, String description) {
                        callback.onResult(false, null);
                    }
                });
    }

    /**
     * Overwrites the whole kept list for this feature and user; ContactsLoader also calls it after
     * a load.
     */
    void keep(User user, JSONArray contacts) {
        new DocumentStore(context, level).write(storeName(user), contacts.toString());
    }

    private JSONArray kept(User user) {
        // Returns an empty array when nobody is signed in or nothing has been kept yet, so callers
        // can always iterate.
        String json = user == null ? null : new DocumentStore(context, level).read(storeName(user));
        return json == null ? new JSONArray() : JsonUtils.parseArray(json);
    }

    private String storeName(User user) {
        // One name per feature and user id, e.g. feature 7 and user 12 give contacts_7_12, so
        // different users' lists are kept under different names.
        return "contacts_" + featureId + "_" + user.getId();
    }
}
