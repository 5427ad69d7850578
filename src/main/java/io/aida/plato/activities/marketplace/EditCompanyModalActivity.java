package io.aida.plato.activities.marketplace;

import android.os.Bundle;

import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

/**
 * Modal that hosts EditCompanyFragment; extras "level" and "company" (JSON; none or blank: a new
 * company). The fragment starts its pickers and the crop screen itself, so their results reach it.
 */
public class EditCompanyModalActivity extends ModalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditCompanyFragment fragment = new EditCompanyFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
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
        return "Company";
    }

    @Override
    protected void onActionClicked() {
    }
}
