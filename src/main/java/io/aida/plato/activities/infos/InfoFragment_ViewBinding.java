/*
 * Copies the views behind InfoFragment's @BindView fields out of an inflated layout and clears
 * them again on unbind. The constructor matches each field to its view id and checks its type, and
 * unbind sets the same fields back to null. The ButterKnife.bind call in InfoFragment.findViews is
 * what fills these fields.
 */
package io.aida.plato.activities.infos;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class InfoFragment_ViewBinding implements Unbinder {
  private InfoFragment target;

  /**
   * findRequiredView and findRequiredViewAsType throw when the id is missing from source or the
   * view has the wrong type; the quoted field name goes into that error.
   */
  public InfoFragment_ViewBinding(InfoFragment target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.appbarlayout, "field 'container'", AppBarLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.call = Utils.findRequiredViewAsType(source, R.id.call, "field 'call'", ImageView.class);
    target.web = Utils.findRequiredViewAsType(source, R.id.web, "field 'web'", ImageView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", ImageView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", ImageView.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover_image, "field 'cover'", CoverImageView.class);
    // The plain View field needs no type check, so only presence is required.
    target.countdownContainer = Utils.findRequiredView(source, R.id.countdown_container, "field 'countdownContainer'");
    target.days = Utils.findRequiredViewAsType(source, R.id.days_value, "field 'days'", TextView.class);
    target.hours = Utils.findRequiredViewAsType(source, R.id.hrs_value, "field 'hours'", TextView.class);
    target.mins = Utils.findRequiredViewAsType(source, R.id.mins_value, "field 'mins'", TextView.class);
    target.seconds = Utils.findRequiredViewAsType(source, R.id.secs_value, "field 'seconds'", TextView.class);
    target.daysLabel = Utils.findRequiredViewAsType(source, R.id.days_label, "field 'daysLabel'", TextView.class);
    target.hoursLabel = Utils.findRequiredViewAsType(source, R.id.hrs_label, "field 'hoursLabel'", TextView.class);
    target.minsLabel = Utils.findRequiredViewAsType(source, R.id.mins_label, "field 'minsLabel'", TextView.class);
    target.secondsLabel = Utils.findRequiredViewAsType(source, R.id.secs_label, "field 'secondsLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    InfoFragment target = this.target;
    // The target is nulled first, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.call = null;
    target.web = null;
    target.email = null;
    target.location = null;
    target.cover = null;
    target.countdownContainer = null;
    target.days = null;
    target.hours = null;
    target.mins = null;
    target.seconds = null;
    target.daysLabel = null;
    target.hoursLabel = null;
    target.minsLabel = null;
    target.secondsLabel = null;
  }
}
