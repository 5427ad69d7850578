/*
 * Hosts the marketplace drawer screen: it binds the layout's views, themes them, and wires click
 * listeners that each open a page in one content frame. Drawer rows either build a fragment
 * directly after an access check or look up a feature by key in the site config, and every route
 * ends in showFragment. showFragment swaps pages after a short delay, keeps one fragment per key
 * in fragmentCache, and records the visible one in currentFragment, which onResume refreshes.
 * openMainScreen either reloads theme, cache and user data in place or hands off to another launch
 * activity, and syncNotifications shows or hides the ad banner.
 */
package io.aida.plato.activities.navigation;

import agency.tango.android.avatarview.views.AvatarView;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import io.aida.plato.activities.login.LevelSelectedEvent;
import io.aida.plato.activities.marketplace.CategoriesSearchModalActivity;
import io.aida.plato.activities.marketplace.ComingSoonFragment;
import io.aida.plato.activities.marketplace.CompaniesSearchModalActivity;
import io.aida.plato.activities.marketplace.CompanyMessagesFragment;
import io.aida.plato.activities.marketplace.MarketplaceCategoriesFragment;
import io.aida.plato.activities.marketplace.MyCompaniesFragment;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.splash.FirstTimeDownloadActivity;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.components.fragments.FeatureNavigator;
import io.aida.plato.util.AccessChecker;
import io.aida.plato.util.AvatarLoader;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.LoadCallback;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.FeatureConfig;
import io.aida.plato.model.FeatureList;
import io.aida.plato.model.User;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AttendeeStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * level, site, theme, siteRepository and the sync methods called below are not declared here, so
 * they come from NavigationActivity.
 */
public class MarketplaceNavigationActivity extends NavigationActivity {

    /**
     * showFragment writes the page title here straight away, before the delayed fragment swap
     * runs.
     */
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.toolbar)
    RelativeLayout toolbar;

    /**
     * Bound to the id left, this acts as the drawer toggle and shows hamburgerBitmap or
     * leftArrowBitmap depending on the drawer state.
     */
    @BindView(R.id.left)
    ImageView menu ;

    /**
     * Opens the companies search modal; applyTheme tints its icon with the theme's icon colour.
     */
    @BindView(R.id.search) ImageView search ;

    /**
     * Opens the categories search modal, tinted like search.
     */
    @BindView(R.id.categories) ImageView categories ;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.left_drawer)
    RelativeLayout leftDrawer;

    @BindView(R.id.left_navigation)
    LinearLayout drawerList;

    /**
     * Made visible only when the site's ad banner has a non-empty cover.
     */
    @BindView(R.id.ad_banner)
    CoverImageView banner;

    @BindView(R.id.profile_image)
    AvatarView profileImage;

    @BindView(R.id.user_name)
    TextView userName;

    @BindView(R.id.user_subtitle)
    TextView userSubtitle;

    @BindView(R.id.home_container)
    LinearLayout homeContainer;

    @BindView(R.id.home_title)
    TextView homeTitle;

    @BindView(R.id.home_icon)
    ImageView homeIcon ;

    @BindView(R.id.notifications_container)
    LinearLayout notificationsContainer;

    @BindView(R.id.notifications_title)
    TextView notificationsTitle;

    @BindView(R.id.notifications_icon)
    ImageView notificationsIcon;

    @BindView(R.id.favourites_container)
    LinearLayout favouritesContainer;

    @BindView(R.id.favourites_title)
    TextView favouritesTitle;

    @BindView(R.id.favourites_icon)
    ImageView favouritesIcon;

    @BindView(R.id.in_requests_container)
    LinearLayout inRequestsContainer;

    @BindView(R.id.in_requests_title)
    TextView inRequestsTitle;

    @BindView(R.id.in_requests_icon)
    ImageView inRequestsIcon;

    @BindView(R.id.out_requests_container)
    LinearLayout outRequestsContainer;

    @BindView(R.id.out_requests_title)
    TextView outRequestsTitle;

    @BindView(R.id.out_requests_icon)
    ImageView outRequestsIcon;

    @BindView(R.id.offerings_container)
    LinearLayout offeringsContainer;

    @BindView(R.id.offerings_title)
    TextView offeringsTitle;

    @BindView(R.id.offerings_icon)
    ImageView offeringsIcon;

    /**
     * Hidden in loadContent together with settingsContainer, so its listener has no visible row to
     * fire from.
     */
    @BindView(R.id.promotions_container)
    LinearLayout promotionsContainer;

    @BindView(R.id.promotions_title)
    TextView promotionsTitle;

    @BindView(R.id.promotions_icon)
    ImageView promotionsIcon;

    @BindView(R.id.settings_container)
    LinearLayout settingsContainer;

    @BindView(R.id.settings_title)
    TextView settingsTitle;

    @BindView(R.id.settings_icon)
    ImageView settingsIcon;

    @BindView(R.id.logout_container)
    LinearLayout logoutContainer;

    @BindView(R.id.logout_title)
    TextView logoutTitle;

    @BindView(R.id.logout_icon)
    ImageView logoutIcon;

    /**
     * Tapping the account header opens the Profile feature.
     */
    @BindView(R.id.account_header)
    View header;

    /**
     * The three separators are painted with the accent colour in applyTheme.
     */
    @BindView(R.id.sep1) View sep1 ;
    @BindView(R.id.sep2) View sep2 ;
    @BindView(R.id.sep3) View sep3 ;

    /**
     * Replaced by a new AvatarLoader each time the access check in loadUserData reaches onLoaded.
     */
    private AvatarLoader profileImageLoader;

    /**
     * Set by applyTheme and read by the menu button and the drawer listener whenever the drawer
     * opens or closes.
     */
    private Bitmap hamburgerBitmap, leftArrowBitmap ;

    /**
     * Holds one fragment per navigation key for the life of the activity; only openMainScreen empties
     * it.
     */
    private HashMap<String, BaseFragment> fragmentCache = new HashMap<>();

    /**
     * Set by showFragment's delayed runnable, not at click time, so it points at the old page
     * until that runnable runs.
     */
    BaseFragment currentFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind in findViews can find the bound ids.
        setContentView(R.layout.navigation_marketplace);
        syncSite();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // currentFragment is null until the first delayed swap in showFragment has run, and again
        // after openMainScreen clears it.
        if (currentFragment!=null) currentFragment.refresh();
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this);
    }

    @Override
    public void loadContent() {
        // Loaded once here; the home, notifications and profile listeners below keep this
        // instance.
        final AppConfig appConfig = siteRepository.load();
        loadUserData(appConfig);

        // Both rows are hidden, so their listeners registered below only matter if the rows are
        // shown again.
        promotionsContainer.setVisibility(View.GONE);
        settingsContainer.setVisibility(View.GONE);

        /* left navigation handlers */
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button both opens and closes the left drawer, depending on its current
                // state.
                if (drawerLayout.isDrawerOpen(leftDrawer))
                    drawerLayout.closeDrawer(leftDrawer);
                else
                    drawerLayout.openDrawer(leftDrawer);
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                menu.setImageBitmap(leftArrowBitmap);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                menu.setImageBitmap(hamburgerBitmap);
            }
        });

        logoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout does not finish this activity; it only posts the current level on the
                // default EventBus, so the next step depends on that event's subscribers.
                EventBus.getDefault().post(new LevelSelectedEvent(level));
            }
        });

        categories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the categories modal and passes the current level under the key "level".
                Intent intent = new Intent(MarketplaceNavigationActivity.this, CategoriesSearchModalActivity.class);
                new IntentBuilder(intent)
                        .put("level", level)
                        .build();

                startActivity(intent);
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as categories, but also passes a "Search" title for the modal.
                Intent intent = new Intent(MarketplaceNavigationActivity.this, CompaniesSearchModalActivity.class);
                new IntentBuilder(intent)
                        .put("level", level)
                        .put("title", "Search")
                        .build();

                startActivity(intent);
            }
        });

        favouritesContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is built only inside the access callback, so nothing opens unless
                // access is granted. On later visits showFragment finds "favourites" already
                // cached, so this new instance and its bundle are discarded.
                AccessChecker.checkAccess(MarketplaceNavigationActivity.this, level, new LoadCallback() {
                    @Override
                    public void onLoaded() {
                        BaseFragment fragment = new MarketplaceCategoriesFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("level", level);
                        fragment.setArguments(bundle);
                        // The toolbar shows "My Favourites", while applyTheme labels the drawer
                        // row "Favourites".
                        showFragment(fragment, "favourites", "My Favourites");
                    }
                });
            }
        });

        offeringsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessChecker.checkAccess(MarketplaceNavigationActivity.this, level, new LoadCallback() {
                    @Override
                    public void onLoaded() {
                        BaseFragment fragment = new MyCompaniesFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("level", level);
                        fragment.setArguments(bundle);
                        // My Offerings uses MyCompaniesFragment under the key my_offerings.
                        showFragment(fragment, "my_offerings", "My Offerings");
                    }
                });
            }
        });

        promotionsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessChecker.checkAccess(MarketplaceNavigationActivity.this, level, new LoadCallback() {
                    @Override
                    public void onLoaded() {
                        // Promotions and Settings share ComingSoonFragment but use different keys,
                        // so each gets its own cached instance.
                        BaseFragment fragment = new ComingSoonFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("level", level);
                        fragment.setArguments(bundle);
                        showFragment(fragment, "promotions", "Promotions");
                    }
                });
            }
        });

        settingsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessChecker.checkAccess(MarketplaceNavigationActivity.this, level, new LoadCallback() {
                    @Override
                    public void onLoaded() {
                        BaseFragment fragment = new ComingSoonFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("level", level);
                        fragment.setArguments(bundle);
                        showFragment(fragment, "settings", "Settings");
                    }
                });
            }
        });

        outRequestsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessChecker.checkAccess(MarketplaceNavigationActivity.this, level, new LoadCallback() {
                    @Override
                    public void onLoaded() {
                        BaseFragment fragment = new CompanyMessagesFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("level", level);
                        fragment.setArguments(bundle);
                        // This bundle has no to_my_companies flag, so the same fragment class is
                        // used in its outgoing form.
                        showFragment(fragment, "out_requests", "Out Requests");
                    }
                });
            }
        });


        inRequestsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessChecker.checkAccess(MarketplaceNavigationActivity.this, level, new LoadCallback() {
                    @Override
                    public void onLoaded() {
                        BaseFragment fragment = new CompanyMessagesFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("level", level);
                        // In Requests reuses CompanyMessagesFragment under its own cache key and
                        // sets to_my_companies, so it lists the requests sent to the user's
                        // companies. Out Requests omits that flag.
                        bundle.putBoolean("to_my_companies", true);
                        fragment.setArguments(bundle);
                        showFragment(fragment, "in_requests", "In Requests");
                    }
                });
            }
        });

        homeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // appConfig is the one captured when loadContent ran. openMainScreen does not
                // re-register these listeners, so they keep reading that config's feature list.
                showPage("MarketplaceHome", appConfig.getFeatureList());
            }
        });

        notificationsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If "Timeline" is missing from the captured config, showPage restarts the app
                // through FirstTimeDownloadActivity instead of opening a page.
                showPage("Timeline", appConfig.getFeatureList());
            }
        });

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account header routes through the feature list like home and notifications,
                // using the key "Profile".
                showPage("Profile", appConfig.getFeatureList());
            }
        });

        // Runs after every listener is in place; it only sets up the ad banner.
        syncNotifications();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyTheme() {
        // The SDK level is read from io.aida.plato.AppConfig, a different class from the model
        // AppConfig imported here.
        if (io.aida.plato.AppConfig.sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Status bar colouring needs Lollipop or later; TargetApi only covers these calls once
            // the runtime check passes.
            getWindow().setStatusBarColor(theme.getStatusBarColor());
        }

        // These two tinted bitmaps feed the menu button and the drawer listener. openMainScreen runs
        // applyTheme again after theme.reload, which re-tints them.
        hamburgerBitmap = ImageUtils.getTintedBitmap(this, R.drawable.hamburger, theme.getIconColor());
        leftArrowBitmap = ImageUtils.getTintedBitmap(this, R.drawable.left_arrow, theme.getIconColor());

        // The drawer titles are styled as a group, and the extra view list is empty.
        theme.styleViews(leftDrawer, Arrays.asList(userName, homeTitle, notificationsTitle, inRequestsTitle, outRequestsTitle,
                promotionsTitle, favouritesTitle, offeringsTitle, settingsTitle, logoutTitle), new ArrayList<View>());
        theme.styleHeader(toolbar, Arrays.asList(title), new ArrayList<View>());

        menu.setImageBitmap(hamburgerBitmap);

        sep1.setBackgroundColor(theme.getAccentColor());
        sep2.setBackgroundColor(theme.getAccentColor());
        sep3.setBackgroundColor(theme.getAccentColor());

        // These read site, not a passed config. getFeature must return a feature for
        // MarketplaceHome and Timeline, or getTitle fails; showPage, by contrast, handles a
        // missing feature.
        homeTitle.setText(site.getFeatureList().getFeature("MarketplaceHome").getTitle());
        notificationsTitle.setText(site.getFeatureList().getFeature("Timeline").getTitle());
        // The remaining drawer labels are fixed strings, not feature titles.
        inRequestsTitle.setText("In Requests");
        outRequestsTitle.setText("Out Requests");
        favouritesTitle.setText("Favourites");
        offeringsTitle.setText("My Offerings");
        promotionsTitle.setText("Promotions");
        settingsTitle.setText("Settings");
        logoutTitle.setText("Logout");

        // Drawer icons use the accent colour, while the toolbar's search and categories icons use
        // the icon colour.
        homeIcon.setImageBitmap(ImageUtils.getTintedBitmap(this, R.drawable.home, theme.getAccentColor()));
        notificationsIcon.setImageBitmap(ImageUtils.getTintedBitmap(this, R.drawable.lightningbolt, theme.getAccentColor()));
        inRequestsIcon.setImageBitmap(ImageUtils.getTintedBitmap(this, R.drawable.handshake, theme.getAccentColor()));
        outRequestsIcon.setImageBitmap(ImageUtils.getTintedBitmap(this, R.drawable.elections, theme.getAccentColor()));
        favouritesIcon.setImageBitmap(ImageUtils.getTintedBitmap(this, R.drawable.star, theme.getAccentColor()));
        offeringsIcon.setImageBitmap(ImageUtils.getTintedBitmap(this, R.drawable.reservation, theme.getAccentColor()));
        promotionsIcon.setImageBitmap(ImageUtils.getTintedBitmap(this, R.drawable.sponsors, theme.getAccentColor()));
        settingsIcon.setImageBitmap(ImageUtils.getTintedBitmap(this, R.drawable.settings, theme.getAccentColor()));
        logoutIcon.setImageBitmap(ImageUtils.getTintedBitmap(this, R.drawable.signout, theme.getAccentColor()));

        search.setImageBitmap(ImageUtils.getTintedBitmap(this, R.drawable.search_black, theme.getIconColor()));
        categories.setImageBitmap(ImageUtils.getTintedBitmap(this, R.drawable.featuregroup_selected, theme.getIconColor()));
    }

    @Override
    protected void openMainScreen() {
        Class launchActivity = io.aida.plato.AppConfig.getLaunchActivity(this, level);
        // Equal classes mean this activity is still the launch target for the level, so it
        // refreshes in place instead of restarting.
        if (launchActivity.equals(this.getClass())) {
            theme.reload();
            // The cache must be emptied before loadUserData, which shows MarketplaceHome.
            // Otherwise the home fragment cached for the old site would be reused. Nulling
            // currentFragment keeps onResume from refreshing that old page. The old site's pages
            // are removed, so they do not stay under the new ones.
            FragmentTransaction removal = getSupportFragmentManager().beginTransaction();
            for (BaseFragment cached : fragmentCache.values()) {
                removal.remove(cached);
            }
            removal.commit();
            fragmentCache.clear();
            currentFragment = null ;
            loadUserData(site);
            applyTheme();
            syncNotifications();
        }
        else {
            // The launch activity is looked up again rather than reusing launchActivity. The new
            // activity receives the level and this one finishes, so nothing here runs afterwards.
            Intent intent = new Intent(this, io.aida.plato.AppConfig.getLaunchActivity(this, level));
            new IntentBuilder(intent)
                    .put("level", level)
                    .build();
            startActivity(intent);
            finish();
        }
    }

    private void syncNotifications() {
        // site, its ad banner and the cover are used without null checks. An empty cover hides the
        // banner.
        if (!site.getAdBanner().getCover().isEmpty()) {
            banner.setVisibility(View.VISIBLE);
            banner.setCover(site.getAdBanner().getCover());
            // Each call replaces the previous listener. The URL is read at click time, so it
            // follows the site current at that moment.
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = site.getAdBanner().getUrl();
                    // An empty URL makes the tap do nothing.
                    if (!url.isEmpty()) {
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        // ACTION_VIEW lets the system pick the app that opens the address.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url)));
                    }
                }
            });
        }
        else {
            banner.setVisibility(View.GONE);
        }
    }

    private void loadUserData(final AppConfig appConfig) {
        // The avatar and name are filled in only if the access check calls onLoaded; the home page
        // is requested below either way.
        AccessChecker.checkAccess(this, level, new LoadCallback() {
            @Override
            public void onLoaded() {
                // The current user is read from the attendee store for this level.
                User appUser = new AttendeeStore(MarketplaceNavigationActivity.this, level).getCurrentUser();
                profileImageLoader = new AvatarLoader();
                profileImageLoader.load(profileImage, appUser.getPhotoUrl(),
                        appUser.getFirstName());

                userName.setText(appUser.getFullName());
            }
        });

        // Every load ends on MarketplaceHome, so both loadContent and openMainScreen land on the home
        // page.
        FeatureList features = appConfig.getFeatureList();
        handleSession(features);

        //load first fragment
        showPage("MarketplaceHome", features);
    }

    private void showPage(String featureKey, FeatureList featureList) {
        // A key that is not present gives null, which is handled just below.
        FeatureConfig featureConfig = featureList.getFeature(featureKey);

        // A missing feature is treated as out-of-date config. The app restarts through
        // FirstTimeDownloadActivity with reload set, this activity finishes, and no fragment is
        // shown.
        if (featureConfig == null) {
            Intent intent = new Intent(this, FirstTimeDownloadActivity.class);
            new IntentBuilder(intent)
                    .put("level", level)
                    .put("reload", true)
                    .build();
            startActivity(intent);
            finish();
            return;
        }

        // The cache key is the config's own key, not the featureKey used for the lookup.
        final String key = featureConfig.getKey();
        // A fresh fragment is built on every call, even when the key is already cached; in that
        // case showFragment drops it.
        final BaseFragment fragment = FeatureNavigator.createFragment(this, level, featureConfig);

        showFragment(fragment, key, featureConfig.getTitle());
    }


    private void showFragment(final BaseFragment fragment, final String key, final String title) {
        // new Handler() attaches to the calling thread's looper, so the runnable runs on the UI
        // thread that delivers the clicks. The delay is picked when posting: 100 ms for a cached
        // key and 300 ms for a new one.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    // The cache is checked again when the runnable runs, because an earlier
                    // runnable may have added the key since posting. Example: two quick taps on an
                    // uncached row both post at 300 ms. The first run adds and caches the
                    // fragment; the second finds the key and only hides and shows.
                    if (fragmentCache.containsKey(key)) {
                        currentFragment = fragmentCache.get(key);

                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        // Every cached page is hidden and then only the chosen one is shown, so at
                        // most one cached page stays visible.
                        for (BaseFragment cached : fragmentCache.values()) {
                            transaction.hide(cached);
                        }
                        transaction.show(currentFragment).commit();
                    } else {
                        currentFragment = fragment;
                        // The key is cached after the commit, so if the commit throws
                        // IllegalStateException the fragment is not cached. The next visit to this
                        // key then adds it again.
                        getSupportFragmentManager()
                                .beginTransaction()
                                .add(R.id.content_frame, currentFragment)
                                .commit();
                        fragmentCache.put(key, currentFragment);
                    }
                    // Refresh runs on both paths, so returning to a cached page reloads its
                    // content.
                    currentFragment.refresh();
                } catch (IllegalStateException e) {
                    // An IllegalStateException, such as one from committing after the activity
                    // saved its state, is logged and the swap is skipped. currentFragment has
                    // already been reassigned by that point.
                    Crashlytics.logException(e);
                }

            }
        }, fragmentCache.containsKey(key) ? 100 : 300);

        // The title and drawer update at once, ahead of the delayed swap, so the toolbar changes
        // before the page does.
        this.title.setText(title);
        drawerLayout.closeDrawer(leftDrawer);

        // These run on every navigation, whether or not the page was cached.
        syncAnalytics();
        syncSite();
        registerDeviceToken();
    }

    private void handleSession(FeatureList featureList) {
    }
}
