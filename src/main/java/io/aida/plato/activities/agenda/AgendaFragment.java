/*
 * Shows an agenda as one tab per day, each tab a SessionsFragment for one date, with optional
 * search and a filter panel. Data comes from a SessionRepository: loadContent first loads what is
 * stored and builds the tabs, then refresh syncs and rebuilds only if the synced AgendaData
 * differs from the one held. Search text and filters move over the default EventBus. The search
 * box posts a QueryEvent, and a FilterChangedEvent stores the chosen tracks and locations, swaps
 * the filter button icon and closes the panel. The filter panel is a SessionsFilterFragment placed
 * in filter_view, given the current choices as JSON.
 */
package io.aida.plato.activities.agenda;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.components.events.ComponentEvent;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.components.search.SearchCallback;
import io.aida.plato.components.search.SearchHelper;
import io.aida.plato.model.AgendaData;
import io.aida.plato.model.FeatureConfig;
import io.aida.plato.model.LabelList;
import io.aida.plato.model.LocationList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.FragmentCallback;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.repository.SessionRepository;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AgendaFragment extends BaseFragment {

    @BindView(R.id.close_view_pager)
    ImageView closeFilterView;

    @BindView(R.id.filter_view)
    FrameLayout filterView;

    @BindView(R.id.filter_btn)
    FloatingActionButton filterButton;

    @BindView(R.id.mask)
    View mask;

    @BindView(R.id.tabs)
    TabLayout tabLayout;

    @BindView(R.id.pager)
    ViewPager viewPager;

    @BindView(R.id.search_component)
    View searchComponent;

    /**
     * Starts as an empty object rather than null, so the equals check in refresh has a receiver
     * even if a sync answers before the first load.
     */
    private AgendaData agendaData = new AgendaData();

    private String featureId;

    private List<SessionsFragment> dayFragments = new ArrayList<>();

    /**
     * The current filter choices, replaced by each FilterChangedEvent and written into the filter
     * panel's arguments so that it opens showing them.
     */
    private LabelList selectedTracks = new LabelList();

    private LocationList selectedLocations = new LocationList();

    private AgendaPresenter presenter;

    private SearchHelper searchHelper;

    private SessionRepository loader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "feature_id" argument must be present; it keys the repository, the feature config
        // lookup and the arguments of every child fragment.
        featureId = getArguments().getString("feature_id");
        loader = new SessionRepository(getActivity(), featureId, level);
        FeatureConfig featureConfig = level.openStore(getActivity()).load().getFeatureList().find(featureId);
        // The presenter reads the feature's settings, for example whether findViews shows the
        // search component.
        presenter = new AgendaPresenter(featureConfig.getSettings());
    }

    @Override
    public void refresh() {
        // A host may ask before this screen was created; its own show loads then.
        if (!isActive()) {
            return;
        }
        loader.sync(new ResultCallback<AgendaData>() {
            @Override
            public void onResult(boolean success, AgendaData agendaData) {
                // isActive is checked again because the sync answers later, when the fragment may
                // no longer be shown.
                if (success && isActive()) {
                    try {
                        // A rebuild happens only when the data changed, so an unchanged sync keeps
                        // the tabs and the selected page. loadDays then replaces this value with
                        // the repository's stored result.
                        if (!AgendaFragment.this.agendaData.equals(agendaData)) {
                            AgendaFragment.this.agendaData = agendaData;
                            loadDays();
                        }
                    } catch (IllegalStateException e) {
                        // An IllegalStateException here is logged rather than thrown, so a late
                        // result can't crash the app.
                        Crashlytics.logException(e);
                    }
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so onEvent runs only while
        // filterButton and the other bound views exist.
        EventBus.getDefault().register(this);
    }

    // Called by the event bus when the session filters change
    public void onEvent(FilterChangedEvent event) {
        selectedTracks = event.tracks;
        selectedLocations = event.locations;

        // When both lists are empty the outline icon is shown; any chosen track or location shows
        // the filled icon, which marks a filter as active.
        if (event.tracks.isEmpty() && event.locations.isEmpty()) {
            filterButton.setIconDrawable(new BitmapDrawable(getResources(), ImageUtils.getTintedBitmap(getActivity(), R.drawable.floating_filter, theme.getFabIconColor())));
        } else {
            filterButton.setIconDrawable(new BitmapDrawable(getResources(), ImageUtils.getTintedBitmap(getActivity(), R.drawable.floating_filter_filled, theme.getFabIconColor())));
        }
        hideFilterView();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, getView());
        // Must run after bind, since searchComponent is only set by the binding.
        searchComponent.setVisibility(presenter.isSearchEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindListeners() {
        searchHelper = new SearchHelper();
        searchHelper.setup(getActivity(), getView(), theme, false, new SearchCallback() {

            @Override
            protected void onSearchCleared() {
                // Clearing posts an empty query, so listeners treat it like a query with no text.
                EventBus.getDefault().post(new QueryEvent(""));
            }

            @Override
            protected void onQueryChanged(String query) {
                EventBus.getDefault().post(new QueryEvent(query));
            }

            @Override
            protected void onSearchOpened() {
            }
        });
    }

    @OnClick(R.id.filter_btn)
    void launchFilterView() {
        filterView.setVisibility(FrameLayout.VISIBLE);
        // The panel is brought in front of the pager, and the mask shown with it covers the
        // content behind.
        filterView.bringToFront();
        closeFilterView.setVisibility(FrameLayout.VISIBLE);
        mask.setVisibility(FrameLayout.VISIBLE);

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        BaseFragment sessionFilterDialogFragment = buildFilterFragment();
        // Each launch replaces any earlier filter fragment with a new one built from the current
        // choices.
        fragmentTransaction.replace(R.id.filter_view, sessionFilterDialogFragment).commit();
        sessionFilterDialogFragment.onHostResume();
        // The close icon is raised after the panel, otherwise the panel would draw over it.
        closeFilterView.bringToFront();
        closeFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilterView();
            }
        });
    }

    private BaseFragment buildFilterFragment() {
        SessionsFilterFragment fragment = new SessionsFilterFragment();

        // For example, this gives a JSON object whose "tracks" and "locations" values are the
        // string forms of the two lists.
        String filter = new JsonBuilder()
                .put("tracks", selectedTracks.toString())
                .put("locations", selectedLocations.toString())
                .build()
                .toString();

        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", featureId);
        bundle.putString("filter", filter);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only hides the panel, mask and close icon; the filter fragment stays in filter_view until
     * the next launch replaces it.
     */
    private void hideFilterView() {
        filterView.setVisibility(FrameLayout.GONE);
        mask.setVisibility(FrameLayout.GONE);
        closeFilterView.setVisibility(ImageView.GONE);
    }

    private void loadDays() {
        loader.load(new FragmentCallback<AgendaData>(this) {
            @Override
            public void onResult(boolean success, AgendaData agendaData) {
                try {
                    // Unlike refresh, this always takes the stored result and rebuilds the tabs,
                    // so a first load never waits on a sync.
                    AgendaFragment.this.agendaData = agendaData;
                    populateTabs(viewPager);
                    theme.styleTabs(tabLayout);
                    // Tells the base fragment that content is ready, after the tabs exist.
                    onContentLoaded();
                } catch (IllegalStateException e) {
                    // the fragment may no longer be attached when the result arrives
                }
            }
        });
    }

    @Override
    public void applyTheme() {
        theme.styleBackground(getView());
        tabLayout.setBackgroundColor(theme.getPrimaryColor());
        tabLayout.setSelectedTabIndicatorColor(theme.getAccentColor());
        theme.styleTabs(tabLayout);
        filterButton.setColorNormal(theme.getFabColor());
        filterButton.setIconDrawable(new BitmapDrawable(getActivity().getResources(), ImageUtils.getTintedBitmap(getActivity(), R.drawable.floating_filter, theme.getFabIconColor())));
        closeFilterView.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.close_filled, theme.getIconColor()));
    }

    private void populateTabs(ViewPager viewPager) {
        // The old adapter's fragments, tabs and pages are cleared first, so stale day pages don't
        // stay in the child fragment manager or the tab strip.
        if (viewPager.getAdapter() != null) {
            TabPagerAdapter adapter = (TabPagerAdapter) viewPager.getAdapter();
            adapter.clearFragments();
            tabLayout.removeAllTabs();
            viewPager.removeAllViews();
            viewPager.setAdapter(null);
        }
        // The child fragment manager is used because the day pages are nested inside this
        // fragment.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        ArrayList<Date> dates = agendaData.getDates();
        dayFragments.clear();

        for (Date date : dates) {
            SessionsFragment dayFragment = new SessionsFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("level", level);
            bundle.putString("feature_id", featureId);
            // The date key tells each SessionsFragment which day to show; the day title below is
            // only the tab label.
            bundle.putString("date", DateUtils.formatDateKey(date));
            dayFragment.setArguments(bundle);
            dayFragments.add(dayFragment);
            adapter.addFragment(dayFragment, DateUtils.formatDayTitle(date));
        }

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // For example, 5 dates give scrollable tabs, while 4 or fewer give fixed tabs that share
        // the width.
        if (dates.size() > 4) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        // Only the first page is resumed here, so it loads at once; an agenda with no dates leaves
        // an empty pager.
        if (adapter.getCount() > 0) {
            ((BaseFragment) adapter.getFragments().get(0)).onHostResume();
        }
    }

    @Override
    public void refresh(ComponentEvent event) {
        refresh();
        // The event may be null. onComplete is called as soon as the sync starts, not when it
        // finishes.
        if (event != null) {
            event.onComplete();
        }
    }

    @Override
    protected void loadContent() {
        // Loads from the repository first, then syncs (refresh), which loads again only on a
        // change; a host that shows the page before its view exists gets no sync of its own.
        loadDays();
        refresh();
    }

    @Override
    protected int getLayoutResId() {
        // This layout must contain every id that the binding looks up, or binding throws.
        return R.layout.sessions_agenda;
    }
}
