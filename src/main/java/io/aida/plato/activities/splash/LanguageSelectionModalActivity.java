/*
 * Hosts LanguageSelectionFragment in a modal screen with the close button, action button and
 * toolbar hidden. The fragment receives this activity's level, and it is refreshed on each resume.
 */
package io.aida.plato.activities.splash;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class LanguageSelectionModalActivity extends ModalActivity{
    private BaseFragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment receives this activity's level under "level", the key
        // LanguageSelectionFragment reads in onCreate.
        contentFragment = createFragment();
        // replace runs on every onCreate, so a recreated activity swaps in a new fragment instead
        // of keeping the restored one.
        transaction.replace(R.id.fragment_container,contentFragment).commit();
        hideCloseButton();
        hideActionButton();
        hideToolbarBar();
    }

    private LanguageSelectionFragment createFragment() {
        LanguageSelectionFragment fragment = new LanguageSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // contentFragment is always set here, because onCreate runs before any onResume.
        contentFragment.refresh();
    }

    @Override
    protected void close() {
        finish();
        // overridePendingTransition is called right after finish() so the modal leaves with the
        // top-to-bottom exit animation.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void onActionClicked() {}

    @Override
    public void findViews() {}

    @Override
    public void bindListeners() {}

    @Override
    public void applyTheme() {}
}
