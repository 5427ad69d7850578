package io.aida.plato.activities.profile;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.model.AccessCodeList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AppConfigLoader;

/**
 * Shows a QR code for the user's first ticket.
 */
public class MyQrCodeFragment extends BaseFragment {

    @BindView
    ImageView qrCode;

    private AppConfigLoader featureService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featureService = level.openStore(getActivity());
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this, getView());
    }

    @Override
    public void setupListeners() {

    }

    @Override
    public void applyTheme() {
        theme.styleBackground(getView());
    }

    /**
     * This does nothing, so the code is drawn only when content loads.
     */
    @Override
    public void refresh() {

    }

    @Override
    protected void loadContent() {
        loadQrCode();
        onContentLoaded();
    }



    protected void loadQrCode() {
        // Only the first ticket's code is used. With no tickets, the image is left unset.
        AccessCodeList accessCodes = userStore.getUser().getTickets();
        if (accessCodes.size() > 0) {
            // The bitmap is built from the ticket's code string.
            Bitmap bitmap = f.a.a.a.c_2.a(accessCodes.get(0).getCode()).a();
            qrCode.setImageBitmap(bitmap);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_qr_code;
    }
}
