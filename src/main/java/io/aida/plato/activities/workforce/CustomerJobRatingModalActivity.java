/*
 * Hosts the job rating screen inside a modal. On creation it copies the feature id, job and job id
 * extras from the launching intent, plus the level, into the arguments of a new
 * CustomerJobRatingFragment and places it in the fragment container. Resume and the modal action
 * are passed on to that fragment, and closing finishes with a fade-in and top-to-bottom exit
 * animation.
 */
package io.aida.plato.activities.workforce;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class CustomerJobRatingModalActivity extends ModalActivity {

    private Bundle extras;
    private BaseFragment fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras must be read before createFragment runs, because it reads from them; a launch
        // with no extras would fail there on a null Bundle.
        extras = getIntent().getExtras();

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

        fragment = createFragment();
        trans.replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // fragment is assigned in onCreate, which always runs before onResume, so it is set by the
        // time this forwards the resume.
        fragment.onHostResume();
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
        // The transition is overridden right after finish() so it applies to this activity's exit.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected void onActionClicked() {
        ((CustomerJobRatingFragment) fragment).handleAction();
        // The fragment ignores taps while it sends, so the action is at once available again.
        enableAction();
    }


    private BaseFragment createFragment() {
        // onActionClicked casts fragment to CustomerJobRatingFragment, so the type created here
        // must match that cast.
        BaseFragment baseFragment = new CustomerJobRatingFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putString("feature_id", extras.getString("feature_id"));
        args.putString("job", extras.getString("job"));
        args.putString("job_id", extras.getString("job_id"));
        baseFragment.setArguments(args);
        return baseFragment;
    }

    @Override
    protected String getTitleText() {
        return "Rate";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feature_modal;
    }
}
