/*
 * Shows a side drawer whose rows mirror the site's features for navigationType, and swaps the
 * chosen feature's fragment into the content frame. loadContent reloads the site and calls
 * setMenu, which rebuilds every row and opens the first feature. Each row tap goes through
 * showFeature, which also sets the title, closes the drawer and triggers analytics, site and
 * device-token sync. The views found in findViews are used by setMenu, applyTheme and setBadge, so
 * findViews has to run first. Badge events are matched to rows by index, which relies on setMenu
 * adding exactly one row per feature in list order.
 */
package io.aida.plato.activities.navigation;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.AppConfig;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.components.fragments.FeatureNavigator;
import io.aida.plato.model.FeatureConfig;
import io.aida.plato.model.FeatureList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drawer navigation (navigation style 1): the drawer lists the features of navigationType, one row
 * each, and the chosen feature's fragment fills the content frame.
 */
public class DrawerNavigationActivity extends NavigationActivity {

    private DrawerLayout drawerLayout;
    private View leftDrawer;
    private ViewGroup drawerList;
    private View toolbar;
    private TextView titleView;
    private ImageView menu;
    /**
     * Row titles are collected so that applyTheme can style the rows after they exist. The list is
     * cleared together with the drawer views, so titles from an earlier build are not restyled.
     */
    private List<TextView> rowTitles = new ArrayList<>();
    /**
     * The fragment last placed in the content frame. It stays null until a feature has been shown,
     * which is why onResume checks it.
     */
    private BaseFragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Main Navigation");
        setContentView(R.layout.navigation_drawer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the shown fragment react each time this activity resumes. The call is skipped while
        // no feature has been shown yet.
        if (currentFragment != null) {
            currentFragment.onHostResume();
        }
    }

    @Override
    public void findViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        leftDrawer = findViewById(R.id.left_drawer);
        drawerList = (ViewGroup) findViewById(R.id.left_navigation);
        toolbar = findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.title);
        menu = (ImageView) findViewById(R.id.left);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu icon toggles the drawer: a tap closes an open drawer and opens a closed
                // one.
                if (drawerLayout.isDrawerOpen(leftDrawer)) {
                    drawerLayout.closeDrawer(leftDrawer);
                } else {
                    drawerLayout.openDrawer(leftDrawer);
                }
            }
        });
    }

    @Override
    public void loadContent() {
        site = siteRepository.load();
        setMenu();
    }

    /**
     * Rebuilds the drawer rows from the site's features and shows the first feature.
     */
    private void setMenu() {
        final FeatureList items = site.getFeatures(navigationType);
        // Views and titles are both reset, so a rebuild (for example from openMainScreen) does not
        // append rows after the old ones. Appending would break the index match that setBadge
        // relies on.
        drawerList.removeAllViews();
        rowTitles.clear();
        for (int i = 0; i < items.size(); i++) {
            final FeatureConfig feature = items.get(i);
            View row = getLayoutInflater().inflate(R.layout.drawer_item, drawerList, false);
            TextView rowTitle = (TextView) row.findViewById(R.id.title);
            rowTitle.setText(feature.getTitle());
            ((ImageView) row.findViewById(R.id.icon)).setImageBitmap(FeatureNavigator.getIcon(this, theme, feature, false));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFeature(feature);
                }
            });
            rowTitles.add(rowTitle);
            drawerList.addView(row);
        }
        // An empty feature list leaves the content frame and title as they were.
        if (items.size() > 0) {
            showFeature(items.get(0));
        }
    }

    private void showFeature(FeatureConfig feature) {
        // Every selection creates a new fragment, and replace drops the previous one from the
        // frame.
        currentFragment = FeatureNavigator.createFragment(this, level, feature);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragment).commit();
        currentFragment.onHostResume();
        titleView.setText(feature.getTitle());
        drawerLayout.closeDrawer(leftDrawer);
        // Every selection triggers these three syncs, including the automatic first one from
        // setMenu.
        syncAnalytics();
        syncSite();
        registerDeviceToken();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyTheme() {
        // The status bar colour can only be set from Lollipop on. On older versions only the
        // header, drawer rows and menu icon are themed.
        if (AppConfig.sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(theme.getStatusBarColor());
        }
        theme.styleHeader(toolbar, Arrays.asList(titleView), new ArrayList<View>());
        theme.styleViews(leftDrawer, rowTitles, new ArrayList<View>());
        menu.setImageBitmap(ImageUtils.getTintedBitmap(this, R.drawable.hamburger, theme.getIconColor()));
    }

    @Override
    protected void openMainScreen() {
        // Rebuilt in place while this class is still the level's launch activity; otherwise the
        // launch activity takes over.
        if (AppConfig.getLaunchActivity(this, level).equals(this.getClass())) {
            // The theme is reloaded before rebuilding and restyling, so the new rows and header
            // use its current colours. setMenu also reopens the first feature.
            theme.reload();
            setMenu();
            applyTheme();
        } else {
            // Otherwise the configured launch activity for this level is started with the level,
            // and this screen finishes so it does not stay on the back stack.
            Intent intent = new Intent(this, AppConfig.getLaunchActivity(this, level));
            new IntentBuilder(intent).put("level", level).build();
            startActivity(intent);
            finish();
        }
    }

    public void onEvent(BadgeShownEvent event) {
        setBadge(event.featureId, View.VISIBLE);
    }

    public void onEvent(BadgeHiddenEvent event) {
        setBadge(event.featureId, View.GONE);
    }

    /**
     * Rows are built in feature order, so a feature's index is its row's index.
     */
    private void setBadge(String featureId, int visibility) {
        // A feature missing from this navigation's list gives -1 and changes nothing. An index
        // with no built row gives a null child and is also ignored.
        int index = site.getFeatures(navigationType).indexOfFeature(featureId);
        View row = index == -1 ? null : drawerList.getChildAt(index);
        if (row != null) {
            View badge = row.findViewById(R.id.badge);
            // The colour is set on each show or hide, so the badge follows the current theme's
            // accent.
            badge.setBackgroundColor(theme.getAccentColor());
            badge.setVisibility(visibility);
        }
    }
}
