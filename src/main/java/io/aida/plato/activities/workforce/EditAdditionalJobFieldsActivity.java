/*
 * Hosts the additional-job-fields form inside a modal. It passes the level and the feature id,
 * job, is_customer and job_transition extras to a new EditAdditionalJobFieldsFragment. Resume and
 * activity results are forwarded to that fragment, the modal action submits its form, and closing
 * plays a fade-in with a top-to-bottom exit.
 */
package io.aida.plato.activities.workforce;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class EditAdditionalJobFieldsActivity extends ModalActivity {

    private Bundle extras;
    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.extras = getIntent().getExtras();

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

        this.fragment = createFragment();
        trans.replace(R.id.fragment_container, this.fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // fragment is assigned in onCreate, so it is set by the time resume is forwarded here.
        this.fragment.onHostResume();
    }

    @Override
    public void findViews() {

    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void applyTheme() {
    }

    @Override
    protected void close() {
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected void onActionClicked() {
        // The action submits the form as its button does; it stays enabled, as submit may stop at a check.
        enableAction();
        ((EditAdditionalJobFieldsFragment) fragment).submit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to the fragment explicitly, so it sees replies to requests made
        // through this activity; the fragment gets them before the superclass call.
        this.fragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private BaseFragment createFragment() {
        // onActionClicked casts fragment to EditAdditionalJobFieldsFragment, so the type created
        // here must match that cast.
        BaseFragment baseFragment = new EditAdditionalJobFieldsFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putString("feature_id", extras.getString("feature_id"));
        args.putString("job", extras.getString("job"));
        // A missing is_customer extra falls back to false instead of failing.
        args.putBoolean("is_customer", extras.getBoolean("is_customer", false));
        // Bundle.getString returns null for an absent key, so the fragment receives null when no
        // transition was sent.
        args.putString("job_transition", extras.getString("job_transition"));
        baseFragment.setArguments(args);
        return baseFragment;
    }

    @Override
    protected String getTitleText() {
        return "Job";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feature_modal;
    }

}
