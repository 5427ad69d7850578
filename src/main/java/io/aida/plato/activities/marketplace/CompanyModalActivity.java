package io.aida.plato.activities.marketplace;

import android.os.Bundle;

import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Company;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.JsonUtils;

/**
 * Modal that shows one company (CompanyFragment); extras "level" and "company" (JSON), passed on
 * to the fragment. The company is fetched again each time the modal comes back to the front.
 */
public class CompanyModalActivity extends ModalActivity {

    private CompanyFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new CompanyFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("company", extras.getString("company"));
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        hideActionButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragment.onHostResume();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feature_modal;
    }

    @Override
    protected String getTitleText() {
        return new Company(JsonUtils.parse(extras.getString("company"))).getName();
    }

    @Override
    protected void onActionClicked() {
    }
}
