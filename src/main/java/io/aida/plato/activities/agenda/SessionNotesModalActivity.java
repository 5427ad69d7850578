/*
 * A modal screen that hosts a SessionNotesFragment. It passes on the intent's "session" and
 * "feature_id" extras along with the activity's level. The title comes from the "title" extra.
 * Both the action button and close finish the activity with a fade-in and a top-to-bottom exit
 * animation. Activity results that reach this screen are passed to the fragment.
 */
package io.aida.plato.activities.agenda;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class SessionNotesModalActivity extends ModalActivity {

    private Bundle extras;

    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before createFragment, which needs these extras; the intent must carry extras or
        // the lookups below fail.
        extras = getIntent().getExtras();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment = createFragment();
        // The fragment fills fragment_container in the feature_modal layout.
        fragmentTransaction.replace(R.id.fragment_container, fragment).commit();
    }

    private BaseFragment createFragment() {
        SessionNotesFragment fragment = new SessionNotesFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("session", extras.getString("session"));
        bundle.putString("feature_id", extras.getString("feature_id"));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume of the activity is passed to the fragment as a host resume.
        fragment.onHostResume();
    }

    @Override
    protected void close() {
        finish();
        // Set right after finish, so this exit animation replaces the default one.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    /**
     * These stay empty because this screen has no views of its own to bind or theme; the fragment
     * owns them.
     */
    @Override
    public void findViews() {}

    @Override
    public void bindListeners() {}

    @Override
    public void applyTheme() {}

    @Override
    protected String getTitleText() {
        return extras.getString("title");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results delivered to this activity go on to the notes fragment, which handles them.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onActionClicked() {
        close();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feature_modal;
    }
}
