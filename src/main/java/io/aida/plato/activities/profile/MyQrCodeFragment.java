/*
 * Shows the current user's first ticket code as a QR image. loadContent draws the code and then
 * reports the content as loaded. With no tickets, the image view is left as the layout has it.
 * findViews binds the view, applyTheme styles the background, and refresh does nothing.
 */
package io.aida.plato.activities.profile;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.model.AccessCodeList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.repository.AttendeeStore;

import net.glxn.qrgen.android.QRCode;

public class MyQrCodeFragment extends BaseFragment {

    @BindView(R.id.qr_code)
    ImageView qrCode;

    private AppConfigLoader configLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configLoader = level.openStore(getActivity());
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, getView());
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void applyTheme() {
        theme.styleBackground(getView());
    }

    @Override
    public void refresh() {

    }

    @Override
    protected void loadContent() {
        loadQrCode();
        onContentLoaded();
    }



    protected void loadQrCode() {
        // A fresh AttendeeStore is asked each time, so the code follows whichever user is stored
        // when content loads.
        AccessCodeList accessCodes = new AttendeeStore(getActivity(), level).getCurrentUser().getTickets();
        if (accessCodes.size() > 0) {
            // Only the first ticket is encoded; with two tickets, the second is never shown.
            // QRGen's bitmap() renders at its default size.
            qrCode.setImageBitmap(QRCode.from(accessCodes.get(0).getCode()).bitmap());
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.my_qr_code;
    }
}
