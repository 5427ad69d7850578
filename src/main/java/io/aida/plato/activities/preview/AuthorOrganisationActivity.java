/*
 * Shows the organisations for one level in a three-column grid inside a modal screen titled Admin,
 * with the action button hidden. loadContent draws the grid at once from the locally stored
 * config, if there is one. It then asks the loader for a fresh config. Only when that config
 * differs from the stored one does it reload the theme, restyle the screen and rebuild the grid.
 */
package io.aida.plato.activities.preview;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.aida.plato.activities.admin.AdminOrganisationAdapter;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.util.ToastUtils;
import io.aida.plato.model.AppConfig;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.repository.ResultCallback;

public class AuthorOrganisationActivity extends ModalActivity {

    private RecyclerView recyclerView;

    private AdminOrganisationAdapter adapter;
    private View container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionButton();
    }

    @Override
    protected void onActionClicked() {
        enableAction();
    }

    @Override
    public void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.list);
        container = findViewById(R.id.container);
    }

    @Override
    public void loadContent() {
        AppConfigLoader loader = level.openStore(this);
        final AppConfig current = loader.load();
        // With no stored config, the grid stays empty until the fresh load succeeds.
        if(current != null) {
            populateGrid();
        }
        loader.load(new ResultCallback<AppConfig>() {
            @Override
            public void onResult(boolean success, AppConfig data) {
                if(success) {
                    // Compares the result with the config read before the request. When nothing
                    // was stored, current is null and any successful result counts as changed, so
                    // the grid is built then. A failed request keeps whatever grid is shown and
                    // only shows an error toast.
                    if(!data.equals(current)) {
                        theme.reload();
                        applyTheme();
                        populateGrid();
                    }
                } else {
                    ToastUtils.showError(AuthorOrganisationActivity.this, translator.translate("preview.message.error"));
                }
            }
        });
    }

    private void populateGrid() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        adapter = new AdminOrganisationAdapter(this, level);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(wrapAdapter(adapter));
    }

    @Override
    public void applyTheme() {
        styleToolbar();
        theme.styleBackground(container);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feature_groups_grid;
    }

    @Override
    protected String getTitleText() {
        return "Admin";
    }
}
