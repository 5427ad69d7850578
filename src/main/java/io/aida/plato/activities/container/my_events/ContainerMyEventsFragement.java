/*
 * Shows the apps a user has joined as a three-column grid of cards. A search mode looks up one app
 * by typed code, and a QR scan adds an app by scanned code. onCreate builds the loaders and
 * settings that every later step reads. loadContent fetches the feature's cover and then the app
 * list, and every list result goes through showEvents, which either rebuilds the grid or, when
 * autoload is on and exactly one app is listed, opens that app and finishes the activity. Search
 * callbacks swap the cover, grid and label for a separate search list and back. A scan returns
 * through onActivityResult under request code 1010 and ends in addAppByCode, which stores the app
 * if new and opens it.
 */
package io.aida.plato.activities.container.my_events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import io.aida.plato.Level;
import io.aida.plato.activities.agenda.QueryEvent;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.activities.container.splash.PreSplashActivity;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.components.events.ComponentEvent;
import io.aida.plato.components.search.ScanQrCodeModalActivity;
import io.aida.plato.components.search.SearchCallback;
import io.aida.plato.components.search.SearchHelper;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.AppCover;
import io.aida.plato.model.FeatureInfo;
import io.aida.plato.model.AppConfigList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.repository.FeatureLoader;
import io.aida.plato.repository.FragmentCallback;
import io.aida.plato.repository.OrganisationRepository;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ContainerMyEventsFragement extends BaseFragment {

    @BindView(R.id.cover_image)
    CoverImageView cover;

    @BindView(R.id.search_component)
    View searchComponent;

    @BindView(R.id.list)
    RecyclerView list;

    @BindView(R.id.search_list)
    RecyclerView searchList;

    @BindView(R.id.my_events)
    TextView myEvents;

    @BindView(R.id.loading_overlay)
    View loadingOverlay;

    @BindView(R.id.loading_container)
    View loadingContainer;

    @BindView(R.id.loading_text)
    TextView loadingText;

    /**
     * Read from the fragment arguments in onCreate; it selects the feature whose settings and
     * cover this screen uses and is handed to both adapters.
     */
    private String featureId;
    private AppConfig rootApp;
    SearchHelper searchHelper;
    /**
     * Holds the list last passed to showEvents, or the repository's full list after an add;
     * addAppByCode checks it by id so the same app is not stored twice.
     */
    private AppConfigList addedApps = new AppConfigList();
    /**
     * Rebuilt by each showEvents call that does not autoload, and null until a grid is first
     * shown; refresh notifies it after replacing entries in the list it was built on.
     */
    MyEventsGridAdapter gridAdapter;
    MyEventsListAdapter searchAdapter;
    AppConfigLoader appLoader;
    private FeatureLoader featureLoader;
    OrganisationRepository appRepository;
    /**
     * The cover feature last applied; a loaded feature equal to it is skipped, so the cover image
     * is not reset when nothing changed.
     */
    FeatureInfo currentCover = new FeatureInfo();

    /**
     * Config
     */
    private EventsConfig eventsConfig;

    /**
     * Whether the first app has already been opened automatically
     */
    private boolean autoLoaded = false;


    /**
     * Needs a "feature_id" argument and the level from the base class; rootApp is loaded here
     * synchronously, so isContainer and the feature settings are known before any content loads.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featureId = getArguments().getString("feature_id");
        appLoader = new AppConfigLoader(getActivity(), level);
        appRepository = new OrganisationRepository(getActivity(), level.getOrganisationIdValue(), level);
        featureLoader = new FeatureLoader(getActivity(), featureId, level);
        rootApp = appLoader.load();
        // Settings come from the root app's entry for this feature; EventsConfig substitutes empty
        // settings when they are null, which gives search on and autoload off.
        eventsConfig = new EventsConfig(rootApp.getFeatureList().find(featureId).getSettings());
    }

    @Override
    public void loadContent() {
        // The cover only changes when the load succeeds, the view is still active and the feature
        // differs from the one already shown; a feature without a cover leaves the current image
        // in place.
        featureLoader.loadFeature(new ResultCallback<FeatureInfo>() {
            @Override
            public void onResult(boolean success, FeatureInfo result) {
                if(success && isActive()){
                    if(!currentCover.equals(result)){
                        currentCover = result;
                        AppCover appCover = result.getCover();
                        if (appCover != null) {
                            cover.setCover(appCover.getImage());
                        }
                    }
                }
            }
        });
        // Started right after the feature request without waiting for its reply, so cover and list
        // load side by side.
        loadEvents();
    }

    @Override
    public void findViews() {
        // Fills every @BindView field through the generated binding; until this runs those fields
        // are null, and it needs the fragment's view to exist.
        ButterKnife.bind(this, getView());
    }

    @Override
    public void bindListeners() {
        // The setting only hides the search bar; the search helper below is set up either way.
        if (eventsConfig.isSearchEnabled()) {
            searchComponent.setVisibility(View.VISIBLE);
        } else {
            searchComponent.setVisibility(View.GONE);
        }


        searchHelper = new SearchHelper();
        // All search behaviour of the screen runs through these callbacks; the helper is kept in a
        // field so addAppByCode and the list adapter can dismiss it.
        searchHelper.setup(this.getActivity(), this.getView(), theme, true, new SearchCallback() {
            // Opening search hides the cover, grid and label and shows an empty result list until
            // a query returns a match.
            @Override
            protected void onSearchOpened() {
                //hide stuff
                cover.setVisibility(View.GONE);
                list.setVisibility(View.GONE);
                myEvents.setVisibility(View.GONE);
                //show lists
                searchList.setVisibility(View.VISIBLE);
                //show the results
                showSearchResults(new AppConfigList());
            }

            @Override
            protected Bitmap getScanIcon(Context context, ViewStyler viewStyler) {
                return ImageUtils.getTintedBitmap(context, R.drawable.qr_selected, viewStyler.getIconColor());
            }

            @Override
            protected void onScanClicked(SearchHelper searchHelper) {
                Intent intent = new Intent(getActivity(), ScanQrCodeModalActivity.class);
                new IntentBuilder(intent).put("level", ContainerMyEventsFragement.this.level).build();
                // Request code 1010 must match the check in onActivityResult, which turns the
                // scanned result into a call to addAppByCode.
                startActivityForResult(intent, 1010);
            }

            @Override
            protected void onSearchClosed() {
                // An empty query event tells listeners that the search was cleared.
                EventBus.getDefault().post(new QueryEvent(""));
                //show stuff
                cover.setVisibility(View.VISIBLE);
                myEvents.setVisibility(View.VISIBLE);
                list.setVisibility(View.VISIBLE);
                //hide lists
                searchList.setVisibility(View.GONE);

                // The grid is rebuilt from the repository on close, so apps joined from the search
                // list appear; showEvents runs whether or not the load succeeded.
                appRepository.load(new FragmentCallback<AppConfigList>(ContainerMyEventsFragement.this) {
                    @Override
                    protected void onResult(boolean success, AppConfigList result) {
                        showEvents(result);
                    }
                });
            }

            @Override
            protected void onQuery(String query) {
                // Each query is posted as a QueryEvent and then looked up as an app code in upper
                // case, so typing "abc" looks up "ABC".
                EventBus.getDefault().post(new QueryEvent(query));
                //load the app from app config
                ContainerMyEventsFragement.this.appLoader.loadByCode(query.toUpperCase(), new ResultCallback<AppConfig>() {
                    @Override
                    public void onResult(boolean success, AppConfig result) {
                        // A match replaces the results with a one-item list; a failed or empty
                        // lookup leaves whatever the search list showed before.
                        if (success && result != null) {
                            AppConfigList items = new AppConfigList();
                            items.add(result);
                            showSearchResults(items);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a fresh adapter on every call instead of updating the old one; the adapter receives
     * searchHelper so its join button can close search.
     */
    private void showSearchResults(AppConfigList items) {
        //set up list
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        searchAdapter = new MyEventsListAdapter(getActivity(), items, level, featureId, searchHelper);
        searchList.setLayoutManager(layoutManager);
        searchList.setHasFixedSize(true);
        // The adapter goes through the base class's wrapAdapter, as the grid adapter does in
        // showEvents.
        searchList.setAdapter(wrapAdapter(searchAdapter));
    }

    @Override
    public void applyTheme() {
        // myEvents and loadingText go into different argument positions of styleViews, so each
        // gets the styling that position applies; the label text is then set from the translator.
        theme.styleViews(this.getView(), new ArrayList<TextView>(), Arrays.asList(myEvents));
        theme.styleViews(loadingContainer, Arrays.asList(loadingText), new ArrayList<TextView>());
        myEvents.setText(translator.translate("container.labels.my_events"));
    }

    @Override
    public void refresh(final ComponentEvent event) {
        // As the base's refresh, only while the view exists (a host may refresh a page not made yet).
        if (!isActive()) {
            super.refresh(event);
            return;
        }
        // Loads the joined apps, shows them at once, then reloads each app's config in the
        // background.
        appRepository.load(new FragmentCallback<AppConfigList>(this) {
            @Override
            protected void onResult(boolean success, final AppConfigList apps) {
                // A null event comes from loadEvents when the root app is not a container.
                if (event != null) {
                    event.onComplete();
                }
                // showEvents builds the grid adapter on this same list object, so the later
                // replaceById calls change what the grid shows.
                showEvents(apps);

                //load data for each
                for (final AppConfig app : apps) {
                    // One loader per app, built with that app's own level; each reply arrives
                    // separately and is dropped if the view is gone or the result is null.
                    new AppConfigLoader(ContainerMyEventsFragement.this.getActivity(), app.getLevel()).load(new ResultCallback<AppConfig>() {
                        @Override
                        public void onResult(boolean success, AppConfig result) {
                            // The repository entry is updated keeping the app's previous
                            // timestamp, then the entry with the same id is swapped into the list
                            // and the grid is redrawn; gridAdapter is null if no grid was ever
                            // built.
                            if (success && isActive() && result != null) {
                                //update the existing one with the new
                                appRepository.update(result, app.getTimestamp(), false);
                                apps.replaceById(result);
                                if (gridAdapter != null) {
                                    gridAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }

                // Signalled as soon as the repository list is shown, not after the per-app reloads
                // finish.
                ContainerMyEventsFragement.this.onContentLoaded();
            }
        });
    }

    /**
     * Reloads the list and reports content loaded immediately, without waiting for the load
     * callbacks.
     */
    protected void onRefresh() {
        loadAll();
    }

    private void loadAll() {
        loadEvents();
        onContentLoaded();
    }

    /**
     * A container root loads the joined list twice, first through load and then through
     * loadOrganisations, each result replacing the grid; any other root goes through refresh with
     * no event.
     */
    private void loadEvents() {
        //load the list of apps
        if (rootApp.isContainer()) {
            // A failed load leaves the grid unchanged.
            appRepository.load(new FragmentCallback<AppConfigList>(this) {
                @Override
                protected void onResult(boolean success, AppConfigList result) {
                    if (success) {
                        showEvents(result);
                    }
                }
            });
            // Its result replaces whatever the first load showed; it is ignored when the view is
            // no longer active.
            appRepository.loadOrganisations(new ResultCallback<AppConfigList>() {
                @Override
                public void onResult(boolean success, final AppConfigList remoteApps) {
                    if (success && isActive()) {
                        showEvents(remoteApps);
                    }
                }
            });
        } else {
            refresh(null);
        }
    }

    /**
     * Records the list for duplicate checks, then either autoloads or rebuilds the grid.
     */
    private void showEvents(final AppConfigList apps) {
        addedApps = apps;

        // Autoload needs the setting, exactly one app and no earlier autoload: with one joined app
        // its splash opens and this activity finishes, while with zero or two apps the grid is
        // shown instead.
        if (eventsConfig.isAutoloadFirst() && apps.size() == 1 && !autoLoaded) {
            openAppSplash(apps.get(0).getLevel());
            // Set right after opening so the second list callback from loadEvents, which can again
            // hold one app, does not open the splash a second time.
            autoLoaded = true;

            //finish activity
            getActivity().finish();

        } else {
            //set up list
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
            // A new adapter and a three-column grid are set up for every list, replacing the
            // previous adapter.
            gridAdapter = new MyEventsGridAdapter(getActivity(), apps, level, featureId);
            list.setLayoutManager(layoutManager);
            list.setHasFixedSize(true);
            list.setAdapter(wrapAdapter(gridAdapter));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan request from onScanClicked is handled here; a cancelled scan does nothing.
        if (requestCode == 1010) {
            if (resultCode == Activity.RESULT_OK) {
                // The scanned text under the "data" extra is used as the app code as it is,
                // without the upper-casing that typed queries get.
                addAppByCode(data.getExtras().getString("data"));
            }
        }
    }

    /**
     * Shows the loading view, looks up the app by code, stores it if new and opens its splash.
     */
    private void addAppByCode(String appCode) {
        loadingContainer.setVisibility(View.VISIBLE); //show a loading spinner
        //load the app from app config
        appLoader.loadByCode(appCode, new ResultCallback<AppConfig>() {
            @Override
            public void onResult(boolean success, AppConfig result) {
                // A screen left before the lookup returned has nothing to save or show.
                if (!isActive()) return;
                // The loading view is hidden on both success and failure.
                loadingContainer.setVisibility(View.GONE);
                if (success && result != null) {
                    Level appLevel = result.getLevel();

                    //restrict users from adding same apps again
                    if (!addedApps.containsById(result)) {
                        // Adds only when no app with the same id is already listed; a known app is
                        // not stored again, but its splash still opens, so scanning an existing
                        // code just opens it.
                        appRepository.add(result, false);
                        // The duplicate-check list is reloaded from the repository so it includes
                        // the new app.
                        addedApps = appRepository.getAll();
                        //load the app
                        new AppConfigLoader(getActivity(), appLevel).save(result);
                    }

                    //dismiss the modal
                    searchHelper.dismiss();

                    //open the splash
                    openAppSplash(appLevel);
                } else {
                    // Shown when the lookup fails or returns no app; search stays open in that
                    // case.
                    ToastUtils.show(getActivity(), "Unable to add app, please try again");
                }
            }
        });
    }

    /**
     * Each app is entered through PreSplashActivity with its own level; both adapters open apps
     * the same way.
     */
    private void openAppSplash(Level appLevel) {
        Intent intent = new Intent(getActivity(), PreSplashActivity.class);
        new IntentBuilder(intent)
                .put("level", appLevel)
                .build();
        getActivity().startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        // This layout must contain every id bound in the view binding, or binding fails when the
        // view is created.
        return R.layout.container_my_events;
    }
}
