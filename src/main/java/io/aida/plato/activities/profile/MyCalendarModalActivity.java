/*
 * Lists agenda sessions in a modal. createFragment looks up the site's "Agenda" feature and gives
 * a SessionsFragment its id, the level and two flags from the launch extras: my_calendar_mode is
 * passed on as my_sessions, and compressed_mode keeps its name. The host's resume is passed to the
 * fragment. close finishes with the same fade and top-to-bottom animation as the other profile
 * modals.
 */
package io.aida.plato.activities.profile;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.agenda.SessionsFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.FeatureConfig;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

/**
 * Modal that hosts SessionsFragment for the user's sessions, with the action button hidden.
 */
public class MyCalendarModalActivity extends ModalActivity {

    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = createFragment();
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();
        // The action button is hidden; onActionClicked only calls enableAction.
        hideActionButton();
    }

    private BaseFragment createFragment() {
        // The user's sessions are the agenda's sessions list in its "my sessions" mode.
        BaseFragment fragment = new SessionsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        FeatureConfig agenda = site.getFeatureList().getFeature("Agenda");
        // If the site has no "Agenda" feature, feature_id is put as null rather than being left
        // out.
        bundle.putString("feature_id", agenda == null ? null : agenda.getId());
        // Missing extras read as false, so a launch without them asks for the full list with
        // my_sessions and compressed_mode both false.
        bundle.putBoolean("my_sessions", extras.getBoolean("my_calendar_mode"));
        bundle.putBoolean("compressed_mode", extras.getBoolean("compressed_mode"));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragment.onHostResume();
    }

    @Override
    protected void close() {
        this.finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected String getTitleText() {
        return translator.translate("profile.labels.my_sessions");
    }

    @Override
    protected void onActionClicked() {
        enableAction();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feature_modal;
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void applyTheme() {

    }

    @Override
    public void findViews() {

    }
}
