package io.aida.plato.activities.marketplace;

import android.os.Bundle;

import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

/**
 * Modal that hosts EventFilterFragment to pick a company's categories; extras "level",
 * "categories" (JSON array) and "company" (JSON) are passed on. The fragment's Apply saves them.
 */
public class SelectCompanyCategoriesModalActivity extends ModalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventFilterFragment fragment = new EventFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("categories", extras.getString("categories"));
        bundle.putString("company", extras.getString("company"));
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        hideActionButton();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return translator.translate("marketplace.company.labels.categories");
    }

    @Override
    protected void onActionClicked() {
    }
}
