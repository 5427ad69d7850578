/*
 * Hosts job notes in a modal. The launching intent's item string, a job in JSON form, is parsed
 * into a Job and also passed unchanged, with the feature id and level, to a new JobNotesFragment.
 * The title is translated, the modal action goes to the fragment's handleAction, and closing plays
 * a fade-in with a top-to-bottom exit.
 */
package io.aida.plato.activities.workforce;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.model.Job;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class JobNotesModalActivity extends ModalActivity {

    private Bundle extras;
    private BaseFragment fragment;
    private Job job;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.extras = getIntent().getExtras();
        // The activity keeps its own parsed Job, while the fragment receives the raw item string
        // and works from that same text.
        this.job = new Job(JsonUtils.parse(this.extras.getString("item")));

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

        fragment = createFragment();
        trans.replace(R.id.fragment_container, fragment).commit();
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
        ((JobNotesFragment) this.fragment).handleAction();
        // The fragment ignores taps while it sends, so the action is at once available again.
        enableAction();
    }

    private BaseFragment createFragment() {
        // onActionClicked casts fragment to JobNotesFragment, so the type created here must match
        // that cast.
        BaseFragment baseFragment = new JobNotesFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putString("feature_id", this.extras.getString("feature_id"));
        args.putString("item", this.extras.getString("item"));
        baseFragment.setArguments(args);
        return baseFragment;
    }

    @Override
    protected String getTitleText() {
        // The title is looked up by translation key, unlike the fixed Rate and Job titles of the
        // other modals.
        return translator.translate("job_notes.action");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feature_modal;
    }
}
