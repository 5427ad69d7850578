/*
 * Connects the fragment's bound view fields to views in its layout and clears them again. The
 * constructor looks up each id in the given root view and assigns it to the matching field. unbind
 * sets all of them back to null, along with its own target reference.
 */
package io.aida.plato.activities.container.my_events;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class ContainerMyEventsFragement_ViewBinding implements Unbinder {
  private ContainerMyEventsFragement target;

  /**
   * Every lookup is required, so a layout missing any of these ids fails here with an error naming
   * the field.
   */
  public ContainerMyEventsFragement_ViewBinding(ContainerMyEventsFragement target, View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.cover_image, "field 'cover'", CoverImageView.class);
    target.searchComponent = Utils.findRequiredView(source, R.id.search_component, "field 'searchComponent'");
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.searchList = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'searchList'", RecyclerView.class);
    target.myEvents = Utils.findRequiredViewAsType(source, R.id.my_events, "field 'myEvents'", TextView.class);
    target.loadingOverlay = Utils.findRequiredView(source, R.id.loading_overlay, "field 'loadingOverlay'");
    target.loadingContainer = Utils.findRequiredView(source, R.id.loading_container, "field 'loadingContainer'");
    target.loadingText = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'loadingText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContainerMyEventsFragement target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.searchComponent = null;
    target.list = null;
    target.searchList = null;
    target.myEvents = null;
    target.loadingOverlay = null;
    target.loadingContainer = null;
    target.loadingText = null;
  }
}
