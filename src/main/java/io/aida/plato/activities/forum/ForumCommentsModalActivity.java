/*
 * Hosts a ForumCommentsFragment in the shared modal screen. The fragment arguments combine the
 * level, the type, identity and feature id read from the intent, and the "post" text and "votable"
 * flag taken from the inherited extras. The title is the translated "comments.action" text. The
 * action button is hidden, and each resume refreshes the fragment.
 */
package io.aida.plato.activities.forum;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class ForumCommentsModalActivity extends ModalActivity {
    private BaseFragment fragment;
    private String type;
    private String featureId;
    private String identity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // type, identity and feature_id come from the intent extras. post and votable come from
        // the inherited extras bundle.
        Bundle extras = getIntent().getExtras();
        type = extras.getString("type");
        identity = extras.getString("identity");
        featureId = extras.getString("feature_id");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = createFragment();
        transaction.replace(R.id.fragment_container, fragment).commit();
        hideActionButton();
    }

    private BaseFragment createFragment() {
        // Assigns the field as well as returning it, and onCreate then stores the same object
        // again.
        fragment = new ForumCommentsFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        // Passes the post on as text, unchanged from the extras.
        args.putString("post", this.extras.getString("post"));
        args.putString("identity", identity);
        args.putString("type", type);
        args.putString("feature_id", featureId);
        // votable defaults to false when the extra is absent.
        args.putBoolean("votable", this.extras.getBoolean("votable", false));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The field is set in onCreate before any resume, so the fragment exists here.
        fragment.refresh();
    }

    @Override
    protected void close() {
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected String getTitleText() {
        // The title is fixed translated text and does not depend on the post.
        return translator.translate("comments.action");
    }

    public void onLoading() {

    }

    public void onReady() {

    }

    public void onEmpty() {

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
