/*
 * Fetches the organisations the signed-in user belongs to and mirrors them into this repository's
 * OrganisationStore. loadOrganisations sends the request, then parses and reconciles on a
 * background AsyncTask and reports the list on the main thread. The store is keyed by the level's
 * organisation id, or an empty string when the level has none, and by the repository id.
 */
package io.aida.plato.repository;

import android.content.Context;
import android.os.AsyncTask;

import io.aida.plato.Level;
import io.aida.plato.store.OrganisationStore;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.AppConfigList;
import io.aida.plato.model.User;
import io.aida.plato.repository.base.PairRepository;

import org.json.JSONArray;

public class OrganisationRepository extends PairRepository<AppConfig, AppConfigList> {

    public OrganisationRepository(Context context, String id, Level level) {
        // A null organisation id is replaced by an empty string so the store always gets a
        // non-null key.
        super(context, id, level, new OrganisationStore(context, level,
                level.getOrganisationIdValue() == null ? "" : level.getOrganisationIdValue(), id), false, false);
    }

    public void loadOrganisations(final ResultCallback<AppConfigList> callback) {

        User user = attendeeStore.getCurrentUser();

        if(user == null) {
            callback.onResult(false, null);
            return;
        }

        // Example: user 7 gives users/7/user_organisations, scoped by store.jsonPath.
        String url = store.jsonPath("users/" + user.getId() + "/user_organisations");
        ApiRequests.request(context.getApplicationContext(), user).load(url).asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(final String data) {

            // Parsing and the cache writes run in doInBackground off the main thread.
            // onPostExecute then delivers the list to the callback on the main thread.
            new AsyncTask<Void, Void, AppConfigList>() {
                @Override
                protected AppConfigList doInBackground(Void... params) {
                    return compute();
                }

                public AppConfigList compute() {

                    return parseOrganisations(data);
                }

                @Override
                protected void onPostExecute(AppConfigList organisations) {
                    callback.onResult(true, organisations);
                }
            }.execute();
            }

            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }
        });
    }

    /**
     * Synchronized so two overlapping loads cannot interleave their reconcile passes. First, each
     * server item is parsed and saved through an AppConfigLoader for its own level. Next, items
     * already cached by id are updated with their cached time and the rest are added. Finally,
     * cached items absent from the response are deleted. Any failure is rethrown as a
     * RuntimeException from the background task, so the callback is not called.
     */
    private synchronized AppConfigList parseOrganisations(String data) {

        AppConfigList organisations = new AppConfigList();

        try {

            AppConfigList cachedOrganisations = getAll();
            JSONArray items = JsonUtils.parseArray(data);

            for (int i = 0; i < items.length(); i++) {
                AppConfig organisation = new AppConfig(items.getJSONObject(i));
                new AppConfigLoader(context, organisation.getLevel()).save(organisation);
                organisations.add(organisation);
            }

            for(AppConfig organisation : organisations) {

                if(cachedOrganisations.containsById(organisation)) {
                    update(organisation, cachedOrganisations.timeOf(organisation), false);
                }

                else {
                    add(organisation, false);
                }
            }

            for(AppConfig cachedOrganisation : cachedOrganisations) {

                if(!organisations.containsById(cachedOrganisation)) {
                    delete(cachedOrganisation);
                }
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return organisations;
    }

    @Override
    public String itemsPath(String id) {
        return "";
    }
}
