/*
 * Hosts the marketplace categories fragment inside the shared modal, passing it the level and
 * hiding the modal's action button.
 */
package io.aida.plato.activities.marketplace;

import android.os.Bundle;

import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.activities.navigation.ModalActivity;

/**
 * Modal that shows the marketplace categories (MarketplaceCategoriesFragment, with its search bar)
 * for the level.
 */
public class CategoriesSearchModalActivity extends ModalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MarketplaceCategoriesFragment fragment = new MarketplaceCategoriesFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        fragment.setArguments(bundle);
        // Uses replace rather than add, so the container holds a single categories fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        hideActionButton();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return "Categories";
    }

    /**
     * Left empty because onCreate hides the action button.
     */
    @Override
    protected void onActionClicked() {
    }
}
