/*
 * Hosts one feature's screen inside a modal. onCreate rebuilds the FeatureConfig from the
 * "feature" JSON extra, asks FeatureNavigator for the matching fragment and puts it in
 * fragment_container. onResume forwards the resume to that fragment. The title comes from the
 * feature, and the action button is hidden and does nothing when clicked.
 */
package io.aida.plato.components.fragments;

import android.os.Bundle;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.FeatureConfig;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.JsonUtils;

/**
 * One feature's screen in a modal (a tile of a feature grid): extras "level" and "feature" (the
 * feature's JSON).
 */
public class FeatureModalActivity extends ModalActivity {
    private FeatureConfig feature;
    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // extras and level are inherited from ModalActivity, and are read here only after
        // super.onCreate has run.
        feature = new FeatureConfig(JsonUtils.parse(extras.getString("feature")));
        hideActionButton();
        fragment = FeatureNavigator.createFragment(this, level, feature);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // fragment is assigned in onCreate, which always runs before onResume, so it is set here.
        fragment.onHostResume();
    }

    @Override
    protected String getTitleText() {
        return feature.getTitle();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feature_modal;
    }

    @Override
    protected void onActionClicked() {
    }
}
