/*
 * Main navigation that shows each feature of the config as a tab over a ViewPager, with an
 * optional ad banner below. loadContent reloads the config, builds a new adapter holding one
 * fragment per feature, and links it to the TabLayout. initTabs then gives each tab its custom
 * view. A page change gives the old tab its plain view and the new tab its selected view, then
 * re-runs the throttled syncs. openMainScreen, called after a changed config, rebuilds in place
 * while this class is still the launch activity; otherwise it restarts into the launch activity.
 * Badge events show or hide the badge view of the matching tab.
 */
package io.aida.plato.activities.navigation;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;

import io.aida.plato.model.AppConfig;
import io.aida.plato.model.FeatureConfig;
import io.aida.plato.model.FeatureList;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.components.fragments.FeatureNavigator;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.LoadCallback;
import io.aida.plato.util.MainThread;
import io.aida.plato.util.TypefaceUtils;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.ArrayList;
import java.util.List;

public class TopTabsNavigationActivity extends NavigationActivity {

    private ViewPager pager;
    private TabLayout tabLayout;
    private CoverImageView coverBanner;
    /**
     * Last selected page, used by the page listener to switch that tab back to its plain view.
     */
    private int currentPage = 0;
    private ArrayList<View> tabViews = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Main Navigation");
        // Views are looked up later in findViews, so this layout must contain pager, tabs and
        // ad_banner.
        setContentView(R.layout.navigation_top_tabs);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pager's position goes into a local variable here, which is separate from the
        // currentPage field.
        int currentPage = pager.getCurrentItem();
        applyTheme();
        // With no features there is no page to tell.
        if (pager.getAdapter().getCount() > currentPage) {
            ((TabPagerAdapter) pager.getAdapter()).getFragment(currentPage).onHostResume();
        }
    }

    @Override
    public void findViews() {
        pager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        coverBanner = (CoverImageView) findViewById(R.id.ad_banner);
    }

    @Override
    public void loadContent() {
        // The config is reloaded from the store, so it reflects any config a sync has saved.
        site = siteRepository.load();
        // An IllegalStateException from building the menu is only logged. The banner is still set
        // up after it.
        try {
            setMenu(site);
        } catch (IllegalStateException ex) {
            Crashlytics.logException(ex);
        }
        setupAdBanner();
    }

    private void setupAdBanner() {
        // An empty cover hides the banner, and no click handler is set.
        if (!site.getAdBanner().getCover().isEmpty()) {
            coverBanner.setVisibility(View.VISIBLE);
            coverBanner.setCover(site.getAdBanner().getCover());
            coverBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = site.getAdBanner().getUrl();
                    if (!url.isEmpty()) {
                        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                            url = "http://" + url;
                        }
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
            });
        } else {
            coverBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Each tab first gets its plain view, then the tab at currentPage gets the selected view. The
     * padding of every view in the tab strip, the TabLayout's first child, is set to zero.
     */
    private void initTabs(int currentPage) {
        FeatureList items = site.getFeatures(navigationType);
        for (int i = 0; i < items.size(); i++) {
            initTabAndRefresh(items, i);
        }
        // This guards against an index past the last tab, for example an empty feature list with
        // page 0.
        if (items.size() > currentPage) {
            setTabContent(items, currentPage);
        }
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = tabStrip.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            View tabView = tabStrip.getChildAt(j);
            tabView.setPadding(0, 0, 0, 0);
        }
    }

    private void setTabContent(FeatureList items, int position) {
        // The old custom view is cleared, then the selected-style view from FeatureNavigator is
        // set.
        tabLayout.getTabAt(position).setCustomView(null);
        tabLayout.getTabAt(position).setCustomView(FeatureNavigator.createSelectedTabView(this, getLayoutInflater(), items.get(position), theme));
    }

    private void initTabAndRefresh(final FeatureList items, final int position) {
        tabLayout.getTabAt(position).setCustomView(null);
        tabLayout.getTabAt(position).setCustomView(FeatureNavigator.createTabView(this, getLayoutInflater(), items.get(position), theme));
        // The refresh is posted to the main thread, so it runs after the current pass. Both the
        // fragment list and the entry at this position are null-checked first.
        MainThread.post(new LoadCallback() {
            @Override
            public void onLoaded() {
                List<BaseFragment> fragments = ((TabPagerAdapter) pager.getAdapter()).getFragments();
                if (fragments != null) {
                    BaseFragment fragment = fragments.get(position);
                    if (fragment != null) {
                        fragment.refresh();
                    }
                }
            }
        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyTheme() {
        // Same Lollipop-only status bar handling as the modal screens, followed by header colors
        // and fonts for the tabs.
        if (io.aida.plato.AppConfig.sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(theme.getStatusBarColor());
        }
        tabLayout.setBackgroundColor(theme.getHeaderColor());
        tabLayout.setSelectedTabIndicatorColor(theme.getHeaderTextColor());
        TypefaceUtils.applyToTabs(tabLayout, getTypeface(), theme.getHeaderTextColor());
    }

    private void setMenu(AppConfig site) {
        setMenuItems(site.getFeatures(navigationType));
    }

    private void setMenuItems(final FeatureList items) {
        int tabMode;
        // The new adapter and all its fragments are built before the old adapter is torn down.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), items);
        for (FeatureConfig item : items) {
            adapter.addFragment(FeatureNavigator.createFragment(this, level, item), "");
        }
        // The old adapter's fragments are cleared, its tabs removed and the adapter detached
        // before the new one is set.
        if (pager.getAdapter() != null) {
            ((TabPagerAdapter) pager.getAdapter()).clearFragments();
            tabLayout.removeAllTabs();
            pager.setAdapter(null);
            pager.removeAllViews();
        }
        pager.setAdapter(adapter);
        // More than 5 features makes the tabs scrollable: 6 scroll, while 5 or fewer share fixed
        // widths.
        if (items.size() > 5) {
            tabMode = TabLayout.MODE_SCROLLABLE;
        } else {
            tabMode = TabLayout.MODE_FIXED;
        }
        tabLayout.setTabMode(tabMode);
        // setupWithViewPager creates the tabs from the adapter, so initTabs must come after it for
        // getTabAt to find them.
        tabLayout.setupWithViewPager(pager);

        initTabs(0);
        currentPage = 0;
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The previously selected tab gets its plain view back and its fragment is
                // refreshed, and the new tab gets the selected view. The syncs then run, each
                // limited to once a minute.
                initTabAndRefresh(items, currentPage);
                setTabContent(items, position);
                currentPage = position;
                syncAnalytics();
                syncSite();
                registerDeviceToken();
            }
        });
        // onPageSelected does not fire for the first page, so its fragment is told directly that
        // the host resumed.
        if (adapter.getFragments().size() > 0) {
            adapter.getFragments().get(0).onHostResume();
        }

        // With one feature or none, the tab bar is hidden.
        if (items.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void openMainScreen() {
        // While this class is still the launch activity, the screen is rebuilt in place: theme
        // reloaded, tabs and banner rebuilt, and page 0 shown. Otherwise the launch activity is
        // started with the level extra and this one finishes.
        if (io.aida.plato.AppConfig.getLaunchActivity(this, level).equals(this.getClass())) {
            theme.reload();
            setMenu(site);
            applyTheme();
            setupAdBanner();
            pager.setCurrentItem(0);
        } else {
            Intent intent = new Intent(this, io.aida.plato.AppConfig.getLaunchActivity(this, level));
            new IntentBuilder(intent).put("level", level).build();
            startActivity(intent);
            finish();
        }
    }

    public void onEvent(BadgeShownEvent event) {
        // The feature's index in the list is used as its tab position in the strip. -1 means the
        // feature has no tab.
        int index = site.getFeatures(navigationType).indexOfFeature(event.featureId);
        if (index != -1) {
            ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
            if (tabStrip != null) {
                View tabView = tabStrip.getChildAt(index);
                if (tabView != null) {
                    View badge = tabView.findViewById(R.id.badge);
                    badge.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void onEvent(BadgeHiddenEvent event) {
        // Mirrors the shown-badge handler, but hides the badge with GONE.
        int index = site.getFeatures(navigationType).indexOfFeature(event.featureId);
        if (index != -1) {
            ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
            if (tabStrip != null) {
                View tabView = tabStrip.getChildAt(index);
                if (tabView != null) {
                    View badge = tabView.findViewById(R.id.badge);
                    badge.setVisibility(View.GONE);
                }
            }
        }
    }
}
