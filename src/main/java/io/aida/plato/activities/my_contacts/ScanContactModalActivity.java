/*
 * Modal screen that hosts a single ScanContactFragment. onCreate builds the fragment from level
 * and the feature_id extra and places it in fragment_container; onResume then forwards
 * onHostResume to it. Closing fades in the screen beneath and plays a top-to-bottom exit
 * animation.
 */
package io.aida.plato.activities.my_contacts;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class ScanContactModalActivity extends ModalActivity {

    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getIntent().getExtras();

        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        // fragment must be assigned here, because onResume calls onHostResume on it.
        fragment = this.createFragment();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
        hideActionButton();
    }

    private BaseFragment createFragment() {

        ScanContactFragment scanFragment = new ScanContactFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        // feature_id comes from the extras the launching screen put on the intent.
        args.putString("feature_id", extras.getString("feature_id"));
        scanFragment.setArguments(args);
        return scanFragment;
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Relies on onCreate having assigned fragment before the first resume.
        fragment.onHostResume();
    }

    public void onContentReady() {

    }

    public void onContentEmpty() {

    }

    public void onContentError() {

    }

    @Override
    protected void close() {
        // The custom animations are set right after finish so they apply to this exit.
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }


    @Override
    protected void onActionClicked() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feature_modal;
    }


    @Override
    protected String getTitleText() {
        // The modal shows no title.
        return "";
    }

}
