/*
 * Shows a WorkerJobFragment for one job in a modal screen titled with that job's title. onCreate
 * parses the 'item' JSON extra into a Job, which getTitleText reads. It then places the fragment
 * in the feature_modal container, passing the level, the feature id, the raw item string and the
 * item id as arguments. onResume passes each resume on to the fragment, and closing plays a
 * fade-in with a top-to-bottom exit.
 */
package io.aida.plato.activities.workforce;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Job;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.JsonUtils;

public class WorkerJobModalActivity extends ModalActivity {

    private BaseFragment fragment;
    private Bundle extras;
    private Job item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        // Kept in a field because getTitleText reads its details; until this line runs the field
        // is null.
        item = new Job(JsonUtils.parse(extras.getString("item")));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = createFragment();
        transaction.replace(R.id.fragment_container, fragment).commit();
        hideActionButton();
    }

    private BaseFragment createFragment() {
        WorkerJobFragment fragment = new WorkerJobFragment();
        Bundle newBundle = new Bundle();
        newBundle.putParcelable("level", level);
        newBundle.putString("feature_id", extras.getString("feature_id"));
        newBundle.putString("item", extras.getString("item"));
        // Unlike the signature modal, the item id is passed on as well; a missing extra gives
        // null.
        newBundle.putString("item_id", extras.getString("item_id"));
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
    public void applyTheme() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // fragment is set in onCreate, so each resume here reaches the fragment shown in the
        // container.
        fragment.onHostResume();
    }

    @Override
    protected void close() {
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected String getTitleText() {
        // Chained through the Job parsed in onCreate, so the title follows the job passed in the
        // 'item' extra.
        return item.getDetails().getTitle();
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
