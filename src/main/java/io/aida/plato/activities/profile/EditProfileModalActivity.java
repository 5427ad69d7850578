/*
 * Hosts the profile editor in a modal. onCreate reads post_login from the launch extras and passes
 * it, with the level, to an EditProfileFragment; when it is set, the close button is hidden. The
 * action button asks the fragment to save and calls enableAction once the save reports back.
 * Activity results are handed on to the fragment.
 */
package io.aida.plato.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.ResultCallback;

public class EditProfileModalActivity extends ModalActivity {

    private EditProfileFragment fragment;
    private boolean postLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTitle gets a fixed string, separate from the translated label that getTitleText
        // returns.
        setTitle("Edit your profile");
        // Bundle.getBoolean returns false when the key is absent, so a normal launch keeps the
        // close button.
        postLogin = extras.getBoolean("post_login");
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // createFragment reads postLogin, so the extra must be read before this call.
        fragment = createFragment();
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();
        if (postLogin) {
            hideCloseButton();
        }
    }

    private EditProfileFragment createFragment() {
        EditProfileFragment fragment = new EditProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putBoolean("post_login", postLogin);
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
        return translator.translate("edit_profile.action");
    }

    @Override
    protected void onActionClicked() {
        // The callback calls enableAction whatever success is, so the action is offered again
        // after a failed save as well.
        fragment.saveProfile(new ResultCallback<Object>() {
            @Override
            public void onResult(boolean success, Object object) {
                enableAction();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result that reaches the activity is also passed to the fragment, whatever its
        // request code.
        fragment.onActivityResult(requestCode, resultCode, data);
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
