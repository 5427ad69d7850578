/*
 * Hosts a ForumPostsFragment in the shared modal screen for one forum category. The category
 * parsed from the inherited extras gives the modal its title. The fragment receives the level, the
 * feature id from the same extras, and the category as text. The action button is hidden, and each
 * resume refreshes the fragment.
 */
package io.aida.plato.activities.forum;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.model.ForumCategory;
import io.aida.plato.util.JsonUtils;

public class ForumPostsModalActivity extends ModalActivity {
    private ForumCategory category;

    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The category arrives as JSON under "category" in the inherited extras. It supplies the
        // title and is passed on to the fragment as text.
        category = new ForumCategory(JsonUtils.parse(extras.getString("category")));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = createFragment();
        transaction.replace(R.id.fragment_container, fragment).commit();
        hideActionButton();
    }

    private BaseFragment createFragment() {
        // This local shadows the field. onCreate stores the returned object into the field.
        BaseFragment fragment = new ForumPostsFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        // The feature id passes through unchanged from the extras that ForumCategoriesAdapter
        // fills.
        args.putString("feature_id", this.extras.getString("feature_id"));
        // Sent as text, so the fragment can parse it the same way this activity does.
        args.putString("category", category.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The field is set in onCreate, so the fragment exists by the time onResume runs.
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
        // The title is the category name parsed in onCreate.
        return category.getName();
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
