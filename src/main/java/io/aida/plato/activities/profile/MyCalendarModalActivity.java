package io.aida.plato.activities.profile;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.event_calendars.EventCalendarFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

/**
 * Modal that hosts EventCalendarFragment for the user's sessions, with the action button hidden.
 */
public class MyCalendarModalActivity extends ModalActivity {

    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = createFragment();
        ft.b(R.id.fragment_container, fragment);
        ft.c();
        hideActionButton();
    }

    private BaseFragment createFragment() {
        BaseFragment fragment = new EventCalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        // Both mode flags are copied from the launch extras into the fragment's arguments, so the
        // caller's choice reaches the calendar unchanged.
        bundle.putBoolean("my_calendar_mode", extras.getBoolean("my_calendar_mode"));
        bundle.putBoolean("compressed_mode", extras.getBoolean("compressed_mode"));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This relies on onCreate having set fragment before the first resume.
        fragment.onHostResume();
    }

    @Override
    protected void close() {
        this.finish();
        // This must follow finish() immediately for the transition to apply.
        overridePendingTransition(com.facebook.R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected String getTitleText() {
        return labels.translate("profile.labels.my_sessions");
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
    public void setupListeners() {

    }

    @Override
    public void applyTheme() {

    }

    @Override
    public void bindViews() {

    }
}
