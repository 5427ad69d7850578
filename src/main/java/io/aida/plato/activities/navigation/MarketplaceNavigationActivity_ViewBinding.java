/*
 * Binds each view field of MarketplaceNavigationActivity to its layout id, and clears them all
 * again on unbind. The constructor looks up each id under source and assigns the result straight
 * into the activity's non-private fields. A lookup fails with an exception naming the field if a
 * required view is absent or has the wrong type. unbind may run only once: it drops the target and
 * then nulls every field the constructor set, and a second call throws.
 */
package io.aida.plato.activities.navigation;

import agency.tango.android.avatarview.views.AvatarView;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

/**
 * Implements Unbinder so that whoever holds this binding can release every view with one call.
 */
public class MarketplaceNavigationActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it as the marker that the bindings are
   * still live.
   */
  private MarketplaceNavigationActivity target;

  /**
   * source is the view tree searched for each id. Every lookup here is required, so a layout that
   * lacks any of these ids fails during construction, not later at first use.
   */
  public MarketplaceNavigationActivity_ViewBinding(MarketplaceNavigationActivity target,
      View source) {
    // Kept so that unbind can reach the same activity and clear its fields.
    this.target = target;

    // Each field is paired with one layout id, all from the app's R. Renaming an id means changing
    // both the @BindView annotation and the matching line here.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    // leftDrawer is the drawer child the activity opens and closes, and it must be a
    // RelativeLayout for the cast to pass.
    target.leftDrawer = Utils.findRequiredViewAsType(source, R.id.left_drawer, "field 'leftDrawer'", RelativeLayout.class);
    // Field and id names differ here: drawerList is bound to left_navigation.
    target.drawerList = Utils.findRequiredViewAsType(source, R.id.left_navigation, "field 'drawerList'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // menu is bound to the id left, not to an id named after the field.
    target.menu = Utils.findRequiredViewAsType(source, R.id.left, "field 'menu'", ImageView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", ImageView.class);
    target.categories = Utils.findRequiredViewAsType(source, R.id.categories, "field 'categories'", ImageView.class);
    // banner must be a CoverImageView because the activity calls setCover on it.
    target.banner = Utils.findRequiredViewAsType(source, R.id.ad_banner, "field 'banner'", CoverImageView.class);
    // The avatar view comes from the avatarview library, and the activity loads the profile photo
    // into it.
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", AvatarView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.userSubtitle = Utils.findRequiredViewAsType(source, R.id.user_subtitle, "field 'userSubtitle'", TextView.class);
    // Each drawer row binds three views, its container, icon and title, and the activity touches
    // all three.
    target.homeContainer = Utils.findRequiredViewAsType(source, R.id.home_container, "field 'homeContainer'", LinearLayout.class);
    target.homeIcon = Utils.findRequiredViewAsType(source, R.id.home_icon, "field 'homeIcon'", ImageView.class);
    target.homeTitle = Utils.findRequiredViewAsType(source, R.id.home_title, "field 'homeTitle'", TextView.class);
    target.notificationsContainer = Utils.findRequiredViewAsType(source, R.id.notifications_container, "field 'notificationsContainer'", LinearLayout.class);
    target.notificationsIcon = Utils.findRequiredViewAsType(source, R.id.notifications_icon, "field 'notificationsIcon'", ImageView.class);
    target.notificationsTitle = Utils.findRequiredViewAsType(source, R.id.notifications_title, "field 'notificationsTitle'", TextView.class);
    target.inRequestsContainer = Utils.findRequiredViewAsType(source, R.id.in_requests_container, "field 'inRequestsContainer'", LinearLayout.class);
    target.inRequestsIcon = Utils.findRequiredViewAsType(source, R.id.in_requests_icon, "field 'inRequestsIcon'", ImageView.class);
    target.inRequestsTitle = Utils.findRequiredViewAsType(source, R.id.in_requests_title, "field 'inRequestsTitle'", TextView.class);
    target.outRequestsContainer = Utils.findRequiredViewAsType(source, R.id.out_requests_container, "field 'outRequestsContainer'", LinearLayout.class);
    target.outRequestsIcon = Utils.findRequiredViewAsType(source, R.id.out_requests_icon, "field 'outRequestsIcon'", ImageView.class);
    target.outRequestsTitle = Utils.findRequiredViewAsType(source, R.id.out_requests_title, "field 'outRequestsTitle'", TextView.class);
    target.favouritesContainer = Utils.findRequiredViewAsType(source, R.id.favourites_container, "field 'favouritesContainer'", LinearLayout.class);
    target.favouritesIcon = Utils.findRequiredViewAsType(source, R.id.favourites_icon, "field 'favouritesIcon'", ImageView.class);
    target.favouritesTitle = Utils.findRequiredViewAsType(source, R.id.favourites_title, "field 'favouritesTitle'", TextView.class);
    target.offeringsContainer = Utils.findRequiredViewAsType(source, R.id.offerings_container, "field 'offeringsContainer'", LinearLayout.class);
    target.offeringsIcon = Utils.findRequiredViewAsType(source, R.id.offerings_icon, "field 'offeringsIcon'", ImageView.class);
    target.offeringsTitle = Utils.findRequiredViewAsType(source, R.id.offerings_title, "field 'offeringsTitle'", TextView.class);
    target.promotionsContainer = Utils.findRequiredViewAsType(source, R.id.promotions_container, "field 'promotionsContainer'", LinearLayout.class);
    target.promotionsIcon = Utils.findRequiredViewAsType(source, R.id.promotions_icon, "field 'promotionsIcon'", ImageView.class);
    target.promotionsTitle = Utils.findRequiredViewAsType(source, R.id.promotions_title, "field 'promotionsTitle'", TextView.class);
    target.settingsContainer = Utils.findRequiredViewAsType(source, R.id.settings_container, "field 'settingsContainer'", LinearLayout.class);
    target.settingsIcon = Utils.findRequiredViewAsType(source, R.id.settings_icon, "field 'settingsIcon'", ImageView.class);
    target.settingsTitle = Utils.findRequiredViewAsType(source, R.id.settings_title, "field 'settingsTitle'", TextView.class);
    target.logoutContainer = Utils.findRequiredViewAsType(source, R.id.logout_container, "field 'logoutContainer'", LinearLayout.class);
    target.logoutIcon = Utils.findRequiredViewAsType(source, R.id.logout_icon, "field 'logoutIcon'", ImageView.class);
    target.logoutTitle = Utils.findRequiredViewAsType(source, R.id.logout_title, "field 'logoutTitle'", TextView.class);
    // The header and separators need only View, so they use the untyped lookup with no cast.
    target.header = Utils.findRequiredView(source, R.id.account_header, "field 'header'");
    target.sep1 = Utils.findRequiredView(source, R.id.sep1, "field 'sep1'");
    target.sep2 = Utils.findRequiredView(source, R.id.sep2, "field 'sep2'");
    // sep3 is the last bound view; any new @BindView field needs a lookup here and a matching null
    // in unbind.
    target.sep3 = Utils.findRequiredView(source, R.id.sep3, "field 'sep3'");
  }

  @Override
  public void unbind() {
    // The target is copied to a local first so the field can be cleared before the activity's
    // views are.
    MarketplaceNavigationActivity target = this.target;
    // A second unbind throws, because the first one has already nulled this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference means this binding no longer holds the activity once unbind returns.
    this.target = null;

    // After this every bound field is null. Listeners registered in loadContent that read menu,
    // title or drawerLayout see null if they fire later.
    target.drawerLayout = null;
    target.leftDrawer = null;
    target.drawerList = null;
    target.toolbar = null;
    target.title = null;
    target.menu = null;
    target.search = null;
    target.categories = null;
    // Only the field reference is cleared; the click listener that syncNotifications set on the
    // banner stays on the view.
    target.banner = null;
    target.profileImage = null;
    target.userName = null;
    target.userSubtitle = null;
    target.homeContainer = null;
    target.homeIcon = null;
    target.homeTitle = null;
    target.notificationsContainer = null;
    target.notificationsIcon = null;
    target.notificationsTitle = null;
    // The drawer row listeners from loadContent stay attached to their views, but the fields they
    // were reached through are now null.
    target.inRequestsContainer = null;
    target.inRequestsIcon = null;
    target.inRequestsTitle = null;
    target.outRequestsContainer = null;
    target.outRequestsIcon = null;
    target.outRequestsTitle = null;
    target.favouritesContainer = null;
    target.favouritesIcon = null;
    target.favouritesTitle = null;
    target.offeringsContainer = null;
    target.offeringsIcon = null;
    target.offeringsTitle = null;
    target.promotionsContainer = null;
    target.promotionsIcon = null;
    target.promotionsTitle = null;
    target.settingsContainer = null;
    target.settingsIcon = null;
    target.settingsTitle = null;
    target.logoutContainer = null;
    target.logoutIcon = null;
    target.logoutTitle = null;
    target.header = null;
    target.sep1 = null;
    target.sep2 = null;
    // The order of these nulls follows the constructor's lookups, which makes it easier to pair a
    // new field in both places.
    target.sep3 = null;
  }
}
