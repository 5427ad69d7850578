/*
 * Binds MyContactsFragment's list and scanButton fields to views found by id in the given view,
 * and clears them again on unbind. ButterKnife.bind in findViews creates this binding.
 */
package io.aida.plato.activities.my_contacts;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class MyContactsFragment_ViewBinding implements Unbinder {
  private MyContactsFragment target;

  public MyContactsFragment_ViewBinding(MyContactsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is of another type, and names
    // the field in its message.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.scanButton = Utils.findRequiredViewAsType(source, R.id.scan_btn, "field 'scanButton'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    MyContactsFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.scanButton = null;
  }
}
