/*
 * Hosts a FaqListFragment inside the shared modal screen for one FAQ entry. onCreate parses the
 * "faq_tab" extra into a ContentSection, and that entry's title becomes the modal's title. The
 * same entry goes to the fragment as text, together with the level. The action button is hidden,
 * and each resume asks the fragment to refresh.
 */
package io.aida.plato.activities.faqs;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.model.ContentSection;
import io.aida.plato.util.JsonUtils;

public class FaqModalActivity extends ModalActivity {
    private ContentSection faqTab;

    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();

        // Must be parsed before createFragment runs, because createFragment serialises faqTab
        // again for the fragment.
        faqTab = new ContentSection(JsonUtils.parse(extras.getString("faq_tab")), "faq");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = createFragment();
        // replace removes whatever the container holds before adding the new fragment.
        transaction.replace(R.id.fragment_container, fragment).commit();
        hideActionButton();
    }

    private BaseFragment createFragment() {
        FaqListFragment fragment = new FaqListFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putString("faq_tab", faqTab.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The field is set in onCreate, which runs before onResume.
        fragment.refresh();
    }

    @Override
    protected void close() {
        finish();
        // Replaces the default exit animation with a fade-in and a top-to-bottom exit.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }


    @Override
    protected String getTitleText() {
        // The title comes from the parsed entry, so it matches the list the fragment shows.
        return faqTab.getTitle();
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
