/*
 * Hosts an AddContactFragment in a modal screen and hands it the level, plus the feature id and
 * contact read from the launching intent. The modal's action button is forwarded to the fragment's
 * submitAction, and resume events to its onHostResume. Closing finishes with the fade-in and
 * top-to-bottom exit animations.
 */
package io.aida.plato.activities.my_contacts;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class AddContactModalActivity extends ModalActivity {

    private BaseFragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getExtras();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        contentFragment = createFragment();
        // The fragment is created in onCreate, so contentFragment is set before onResume and
        // onActionClicked use it.
        fragmentTransaction.replace(R.id.fragment_container, contentFragment).commit();
    }

    @Override
    public void findViews() {

    }

    @Override
    public void bindListeners() {

    }

    private BaseFragment createFragment() {
        AddContactFragment fragment =  new AddContactFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", extras.getString("feature_id" ));
        bundle.putString("contact", extras.getString("contact" ));
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feature_modal;
    }

    @Override
    protected void onResume() {
        super.onResume();
        contentFragment.onHostResume();
    }

    @Override
    protected void close() {
        finish();
        // Calling overridePendingTransition right after finish sets the animation used for this
        // closing.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected String getTitleText() {
        return "";
    }


    /**
     * The cast holds because createFragment only ever builds an AddContactFragment.
     */
    @Override
    protected void onActionClicked() {
       ((AddContactFragment) contentFragment).submitAction();
    }

    @Override
    public void applyTheme() {
    }

}
