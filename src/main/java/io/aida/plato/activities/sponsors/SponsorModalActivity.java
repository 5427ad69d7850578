/*
 * Opens a modal screen for one sponsor, taken as a JSON string from the "sponsor" intent extra,
 * and fills it with a SponsorDetailFragment. The modal's title is the sponsor's company name, and
 * its action button is hidden.
 */
package io.aida.plato.activities.sponsors;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.model.Sponsor;
import io.aida.plato.util.JsonUtils;

public class SponsorModalActivity extends ModalActivity {

    private Sponsor sponsor;
    private BaseFragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // The intent must carry the "sponsor" extra; SponsorsAdapter's click listener supplies it.
        sponsor = new Sponsor(JsonUtils.parse(extras.getString("sponsor")));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        contentFragment = createFragment();
        transaction.replace(R.id.fragment_container, contentFragment).commit();

        hideActionButton();

    }

    private BaseFragment createFragment() {
        SponsorDetailFragment sponsorDetailFragment = new SponsorDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("level", level);
        // The sponsor is passed on as its toString text together with the level, and the fragment
        // parses it back in its own onCreate.
        arguments.putString("sponsor", sponsor.toString());
        sponsorDetailFragment.setArguments(arguments);
        return sponsorDetailFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        contentFragment.onHostResume();
    }

    @Override
    protected void close() {
        finish();
        // Called after finish, this sets the transition: the screen below fades in while this one
        // leaves with the top_to_bottom_exit animation.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    @Override
    protected String getTitleText() {
        return sponsor.getCompanyName();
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
    protected void onActionClicked() {
        enableAction();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feature_modal;
    }
}
