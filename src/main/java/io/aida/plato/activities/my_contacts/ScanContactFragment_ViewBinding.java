/*
 * Butter Knife view binding for ScanContactFragment. The constructor finds four views in source by
 * id and assigns them to the fragment's fields, checking the type of every one except
 * loadingContainer. unbind clears the fields and the target, so it works once.
 */
package io.aida.plato.activities.my_contacts;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class ScanContactFragment_ViewBinding implements Unbinder {
  private ScanContactFragment target;

  public ScanContactFragment_ViewBinding(ScanContactFragment target, View source) {
    this.target = target;

    target.barcodeView = Utils.findRequiredViewAsType(source, R.id.barcode_scanner, "field 'barcodeView'", DecoratedBarcodeView.class);
    // Bound as a plain View with no type check, since the fragment only changes its visibility and
    // passes it to styleCard.
    target.loadingContainer = Utils.findRequiredView(source, R.id.loading_container, "field 'loadingContainer'");
    target.loadingText = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'loadingText'", TextView.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
  }

  @Override
  public void unbind() {
    ScanContactFragment target = this.target;
    // A second unbind throws, because the first already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barcodeView = null;
    target.loadingContainer = null;
    target.loadingText = null;
    target.progressWheel = null;
  }
}
