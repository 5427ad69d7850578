/*
 * Binds AgendaFragment's view fields from a root view and routes filter button taps to
 * launchFilterView. Every lookup is required: a missing id or a view of the wrong type throws an
 * exception that names the field. unbind nulls those fields and removes the click listener, and it
 * may run only once.
 */
package io.aida.plato.activities.agenda;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class AgendaFragment_ViewBinding implements Unbinder {
  private AgendaFragment target;

  /**
   * Kept so unbind can detach the click listener from the button after the target's own field is
   * nulled.
   */
  private View filterButtonView;

  public AgendaFragment_ViewBinding(final AgendaFragment target, View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.filterView = Utils.findRequiredViewAsType(source, R.id.filter_view, "field 'filterView'", FrameLayout.class);
    target.closeFilterView = Utils.findRequiredViewAsType(source, R.id.close_view_pager, "field 'closeFilterView'", ImageView.class);
    target.mask = Utils.findRequiredView(source, R.id.mask, "field 'mask'");
    target.searchComponent = Utils.findRequiredView(source, R.id.search_component, "field 'searchComponent'");
    view = Utils.findRequiredView(source, R.id.filter_btn, "field 'filterButton' and method 'launchFilterView'");
    target.filterButton = Utils.castView(view, R.id.filter_btn, "field 'filterButton'", FloatingActionButton.class);
    filterButtonView = view;
    // The debouncing listener drops repeated taps in quick succession, so the panel is not
    // replaced twice at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.launchFilterView();
      }
    });
  }

  @Override
  public void unbind() {
    AgendaFragment target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.filterView = null;
    target.closeFilterView = null;
    target.mask = null;
    target.searchComponent = null;
    target.filterButton = null;

    filterButtonView.setOnClickListener(null);
    filterButtonView = null;
  }
}
