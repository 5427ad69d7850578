/*
 * Fetches the current user's contacts of one feature, stores the raw list through
 * ContactsRepository.keep and delivers it as ProfileNote objects. ContactsRepository supplies both
 * the URL and the storage name, so the two classes work on the same per-feature, per-user copy.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.ProfileNote;
import io.aida.plato.model.User;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Loads the contacts (leads) the logged-in user captured with a "my contacts" feature, and keeps
 * them on the device for ContactsRepository.findContact.
 */
public class ContactsLoader {

    private final Context context;
    private final String featureId;
    private final Level level;

    public ContactsLoader(Context context, String featureId, Level level) {
        this.context = context;
        this.featureId = featureId;
        this.level = level;
    }

    public void loadContacts(final FragmentCallback<ArrayList<ProfileNote>> callback) {
        final User user = new AttendeeStore(context, level).getCurrentUser();
        // Without a signed-in user there is no contacts URL to build, so the failure is delivered
        // at once and no request is made.
        if (user == null) {
            callback.deliver(false, null);
            return;
        }
        ApiRequests.request(context, user).load(ContactsRepository.contactsUrl(level, featureId, user))
                .asString().withResponse().setCallback(new ApiCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        JSONArray json = JsonUtils.parseArray(data);
                        // Keeping the raw array before converting it lets
                        // ContactsRepository.findContact answer from it later; a successful load
                        // replaces the whole kept list.
                        new ContactsRepository(context, featureId, level).keep(user, json);
                        ArrayList<ProfileNote> contacts = new ArrayList<>();
                        // Contacts are delivered in the order the server sent them.
                        for (int i = 0; i < json.length(); i++) {
                            contacts.add(new ProfileNote(JsonUtils.getJSONObject(json, i)));
                        }
                        callback.deliver(true, contacts);
                    }

                    @Override
                    protected void onError(int code, String description) {
                        callback.deliver(false, null);
                    }
                });
    }
}
