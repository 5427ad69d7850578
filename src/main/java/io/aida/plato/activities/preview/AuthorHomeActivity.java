/*
 * Shows the organisations available to a signed-in author as a three-column grid, with full-screen
 * loading and retry states and a search box that filters the grid. The base class runs findViews,
 * bindListeners and applyTheme in onPostCreate, and this class then starts the first load. The
 * retry button and the refresh button start the same load. On success the list is kept in
 * organisations and a fresh adapter is built from it, which the search callbacks then filter. Each
 * time the screen resumes, stored login data for the level is reset and the Facebook session is
 * logged out.
 */
package io.aida.plato.activities.preview;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.LoginHelper;
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.components.search.SearchCallback;
import io.aida.plato.components.search.SearchHelper;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.model.AppConfigList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.DataLoader;
import io.aida.plato.repository.ResultCallback;

import java.util.ArrayList;
import java.util.Arrays;

public class AuthorHomeActivity extends PreviewBaseActivity {

    private RecyclerView recyclerView;
    private AppConfigList organisations = new AppConfigList();
    private OrganisationListAdapter adapter;
    private SearchHelper searchController;
    private TextView titleView;
    private FloatingActionButton refreshButton;

    private DataLoader dataLoader;
    /**
     * True while a request is in flight. It is set before the request and cleared only in its
     * callback, so taps on retry or refresh made in the meantime do nothing.
     */
    private boolean loading = false;

    protected View loadingOverlay;
    protected Button retryButton;
    protected View retryOverlay;
    private TextView retryText;
    private View retryContainer;
    private ProgressWheel progressWheel;
    private View container;
    private View loadingContainer;
    private TextView loadingText;
    private View toolbar;

    @Override
    public void findViews() {
        setContentView(R.layout.author_home);
        // findViews runs inside super.onPostCreate, so dataLoader and the views exist before
        // loadOrganisations is first called.
        dataLoader = new DataLoader(this, level);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        toolbar = findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.title);
        loadingOverlay = findViewById(R.id.loading_overlay);
        loadingContainer = findViewById(R.id.loading_container);
        loadingText = (TextView) findViewById(R.id.loading_text);
        retryOverlay = findViewById(R.id.retry_overlay);
        retryContainer = findViewById(R.id.retry_container);
        retryText = (TextView) findViewById(R.id.retry_text);
        retryButton = (Button) findViewById(R.id.retry);
        loadingOverlay.setVisibility(View.GONE);
        retryOverlay.setVisibility(View.GONE);
        container = findViewById(R.id.container);
        refreshButton = (FloatingActionButton) findViewById(R.id.refresh_btn);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrganisations();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after super, so the views, theme and dataLoader are all set when the first request
        // starts.
        loadOrganisations();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first show. Null is passed as the auth token and the
        // user data for this level, and the Facebook login SDK is logged out.
        LoginHelper.setAuthToken(this, level, null);
        LoginHelper.setUserData(this, level, null);
        LoginManager.getInstance().logOut();
    }

    private void loadOrganisations() {
        if(!loading) {
            loading = true;
            showLoading();
            dataLoader.loadOrganisations(new ResultCallback<AppConfigList>() {
               @Override
               public void onResult(boolean success, AppConfigList result) {
                   // Cleared before branching, so a retry or refresh can start again whichever way
                   // the request ended.
                   loading = false;
                   if (success) {
                       // On success the result replaces the previous list and the grid is rebuilt.
                       // On failure the old list stays in organisations, but the container is
                       // hidden behind the retry overlay.
                       showContent();
                       organisations = result;
                       populateGrid();
                   } else {
                       showRetry();
                   }
               }
            });
        }
    }

    /**
     * Each of the three show methods leaves exactly one of the container, the retry overlay and
     * the loading overlay visible.
     */
    private void showLoading() {
        container.setVisibility(View.GONE);
        retryOverlay.setVisibility(View.GONE);
        loadingOverlay.setVisibility(View.VISIBLE);
        progressWheel.spin();

    }

    private void showRetry() {
        container.setVisibility(View.GONE);
        retryOverlay.setVisibility(View.VISIBLE);
        loadingOverlay.setVisibility(View.GONE);
    }

    private void showContent() {
        container.setVisibility(View.VISIBLE);
        retryOverlay.setVisibility(View.GONE);
        loadingOverlay.setVisibility(View.GONE);
    }


    @Override
    public void bindListeners() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrganisations();
            }
        });

        searchController = new SearchHelper();
        // The callbacks may fire before the first load has succeeded, while adapter is still null,
        // so each one checks it first. A cleared search passes an empty string, which the adapter
        // treats as blank and so shows every organisation.
        searchController.setup(this, container, theme, false, new SearchCallback() {
            @Override
            protected void onSearchCleared() {
                if(adapter != null) {
                    adapter.filter("");
                }
            }

            @Override
            protected void onQueryChanged(String text) {
                if(adapter != null) {
                    adapter.filter(text);
                }
            }

            @Override
            protected void onSearchOpened() {

            }
        });
    }

    /**
     * Builds a new adapter on each successful load, so search text typed earlier no longer filters
     * the new grid until the query changes again.
     */
    private void populateGrid() {
        // Three items per row; for example, seven organisations fill two full rows and put one
        // item in a third.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        adapter = new OrganisationListAdapter(this, level, organisations);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(wrapAdapter(adapter));

    }

    @Override
    public void applyTheme() {
        // super sets the status bar first. All the views used below come from findViews, which the
        // base class runs before applyTheme.
        super.applyTheme();
        theme.styleHeader(toolbar, Arrays.asList(titleView), new ArrayList<ImageView>());
        theme.styleButtons(Arrays.asList(retryButton));
        theme.styleViews(retryContainer, Arrays.asList(retryText), new ArrayList<ImageView>());
        theme.styleViews(loadingContainer, Arrays.asList(loadingText), new ArrayList<ImageView>());
        refreshButton.setColorNormal(theme.getFabColor());
        // The refresh icon is rebuilt as a bitmap tinted with the theme's FAB icon colour and
        // wrapped as a drawable for the button.
        refreshButton.setIconDrawable(new BitmapDrawable(getResources(), ImageUtils.getTintedBitmap(this, R.drawable.floating_refresh, theme.getFabIconColor())));
        progressWheel.setBarColor(theme.getProgressColor());
    }
}
