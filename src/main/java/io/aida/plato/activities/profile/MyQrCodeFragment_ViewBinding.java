/*
 * Binds MyQrCodeFragment's qrCode field to the qr_code ImageView in the given view and clears it
 * on unbind. A second unbind throws IllegalStateException, because target is already null.
 */
package io.aida.plato.activities.profile;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class MyQrCodeFragment_ViewBinding implements Unbinder {
    private MyQrCodeFragment target;

    public MyQrCodeFragment_ViewBinding(MyQrCodeFragment target, View source) {
        this.target = target;

        // Throws if the layout has no qr_code view or that view is not an ImageView.
        target.qrCode = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'qrCode'", ImageView.class);
    }

    @Override
    public void unbind() {
        MyQrCodeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.qrCode = null;
    }
}
