/*
 * Hosts MyQrCodeFragment in a modal titled with the translated tickets label. onCreate commits the
 * fragment, built with only the level, into the container and hides the action button. onResume
 * passes the host's resume to the fragment. close finishes with the fade-in and top-to-bottom exit
 * animation.
 */
package io.aida.plato.activities.profile;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class MyQrCodeModalActivity extends ModalActivity {

    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Kept in a field because onResume calls onHostResume on it.
        fragment = createFragment();
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();
        hideActionButton();
    }

    private BaseFragment createFragment() {
        BaseFragment fragment = new MyQrCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragment.onHostResume();
    }

    @Override
    protected void close() {
        this.finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected String getTitleText() {
        return translator.translate("profile.labels.tickets");
    }

    @Override
    protected void onActionClicked() {
        // The action button is hidden; a click still only calls enableAction.
        enableAction();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feature_modal;
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void applyTheme() {

    }

    @Override
    public void findViews() {

    }
}
