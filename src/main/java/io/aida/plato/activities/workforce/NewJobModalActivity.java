/*
 * Hosts a NewJobFragment in a modal screen. onCreate puts the fragment into the container of the
 * feature_modal layout and hands it the level and the feature id from the launching intent;
 * onResume passes each resume on to it. The action button is hidden, the title is a translated
 * label, and closing plays a fade-in with a top-to-bottom exit.
 */
package io.aida.plato.activities.workforce;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class NewJobModalActivity extends ModalActivity {

    private BaseFragment fragment;
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry extras; createFragment reads feature_id from them, and a missing
        // key is passed on as null.
        extras = getIntent().getExtras();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = createFragment();
        transaction.replace(R.id.fragment_container, fragment).commit();
        hideActionButton();
    }

    private BaseFragment createFragment() {
        BaseFragment fragment = new NewJobFragment();
        Bundle newBundle = new Bundle();
        // level comes from ModalActivity and is read here after super.onCreate has run.
        newBundle.putParcelable("level", level);
        newBundle.putString("feature_id", extras.getString("feature_id"));
        fragment.setArguments(newBundle);
        return fragment;
    }

    @Override
    public void findViews() {

    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void loadContent() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // fragment is set in onCreate, so it exists by the time any onResume runs.
        fragment.onHostResume();
    }

    @Override
    protected void close() {
        finish();
        // Called right after finish so the exit uses these animations rather than the default
        // ones.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected String getTitleText() {
        return translator.translate("customer_new_job.action");
    }

    @Override
    protected void onActionClicked() {
        enableAction();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feature_modal;
    }
}
