/*
 * Shows a SignatureFragment in a modal screen for one job. onCreate reads the intent extras,
 * parses the 'item' JSON into a Job, and places the fragment in the container of the feature_modal
 * layout. The fragment gets the level, the feature id and the item string as arguments. onResume
 * passes each resume on to the fragment, the action button is hidden, and closing plays a fade-in
 * with a top-to-bottom exit.
 */
package io.aida.plato.activities.workforce;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Job;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.JsonUtils;

public class SignatureModalActivity extends ModalActivity {
    private BaseFragment fragment;
    private Bundle extras;
    private Job item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be present and hold 'item', since both the Job and the fragment
        // arguments are read from them.
        extras = getIntent().getExtras();
        item = new Job(JsonUtils.parse(extras.getString("item")));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = createFragment();
        transaction.replace(R.id.fragment_container, fragment).commit();
        hideActionButton();
    }

    private BaseFragment createFragment() {
        BaseFragment fragment = new SignatureFragment();
        Bundle newBundle = new Bundle();
        newBundle.putParcelable("level", level);
        newBundle.putString("feature_id", extras.getString("feature_id"));
        // The item is passed on as the raw string from the intent, not as the parsed Job.
        newBundle.putString("item", extras.getString("item"));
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
        // Each resume of this activity is passed on to the fragment created in onCreate.
        fragment.onHostResume();
    }

    @Override
    protected void close() {
        finish();
        // finish comes first, then the transition override, so the closing animation replaces the
        // default exit.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }


    /**
     * The title is the signature's label (a fixed translation key), not the job's own title.
     */
    @Override
    protected String getTitleText() {
        return translator.translate("job.labels.customer_signature");
    }

    @Override
    protected void onActionClicked() {
        // A click only calls enableAction, so no signature work happens in this activity.
        enableAction();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feature_modal;
    }
}
