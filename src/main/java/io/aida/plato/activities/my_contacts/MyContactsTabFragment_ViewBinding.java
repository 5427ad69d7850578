/*
 * Butter Knife view binding for MyContactsTabFragment. The constructor finds six views in source
 * by id, checks each view's type and assigns it to the fragment's field. unbind clears those
 * fields and the target reference, so it can succeed only once.
 */
package io.aida.plato.activities.my_contacts;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.components.floatingactionbutton.FloatingActionsMenu;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class MyContactsTabFragment_ViewBinding implements Unbinder {
  private MyContactsTabFragment target;

  public MyContactsTabFragment_ViewBinding(MyContactsTabFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type; the quoted field
    // name goes into the error message.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.floatingBtn = Utils.findRequiredViewAsType(source, R.id.menu, "field 'floatingBtn'", FloatingActionsMenu.class);
    target.scanButton = Utils.findRequiredViewAsType(source, R.id.scan_btn, "field 'scanButton'", FloatingActionButton.class);
    target.exportLeadsButton = Utils.findRequiredViewAsType(source, R.id.export_leads, "field 'exportLeadsButton'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    MyContactsTabFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.list = null;
    target.floatingBtn = null;
    target.scanButton = null;
    target.exportLeadsButton = null;
  }
}
