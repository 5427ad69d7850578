/*
 * Shows marketplace categories in a searchable list. loadContent fetches categories from
 * MarketRepository and rebuilds the list only when the result differs from what is shown. The
 * search box forwards each query to the current CategoryAdapter. refresh reloads through the same
 * path, and only once the fragment is active.
 */
package io.aida.plato.activities.marketplace;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.aida.plato.components.cards.CardListener;
import io.aida.plato.components.events.ComponentEvent;
import io.aida.plato.components.search.SearchCallback;
import io.aida.plato.components.search.SearchHelper;
import io.aida.plato.util.ViewUtils;
import io.aida.plato.util.views.RecyclerViews;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.model.Categories;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.MarketRepository;
import io.aida.plato.repository.ResultCallback;

public class MarketplaceCategoriesFragment extends BaseFragment {

    private LayoutInflater layoutInflater;
    private RecyclerView categoryList;
    private SearchHelper searchComponent;
    private CategoryAdapter adapter;
    /**
     * Starts as an empty collection rather than null, so the equals check on the first result
     * needs no null check.
     */
    private Categories categories = new Categories();
    private MarketRepository dataService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        dataService = new MarketRepository(getActivity(), level);
        layoutInflater = this.getActivity().getLayoutInflater();

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.categories;
    }

    @Override
    public void loadContent() {
        dataService.loadCategories(new ResultCallback<Categories>() {
            @Override
            public void onResult(boolean success, Categories newCategories) {
                if (success && isActive()) {
                    // Rebuild the list only when the categories actually changed
                    if (!categories.equals(newCategories)) {
                        categories = newCategories;
                        setupList();
                    }
                    // Completion is reported even when the list was kept, so a reload that returns
                    // the same categories still signals that loading has finished.
                    onContentLoaded();
                }
            }
        });
    }

    @Override
    public void findViews() {
        categoryList = (RecyclerView) this.getView().findViewById(R.id.list);
        RecyclerViews.configure(categoryList);
        ViewUtils.styleAppBar((ViewGroup) getView().findViewById(R.id.appbarlayout));
    }

    @Override
    public void bindListeners() {
        searchComponent = new SearchHelper();
        searchComponent.setup(getActivity(), getView(), theme, false,new SearchCallback() {
            @Override
            protected void onSearchCleared() {
                // Clearing the search is passed on as an empty query.
                onQuery("");
            }

            @Override
            protected void onQuery(String value) {
                // A query typed before the first successful load has no adapter to filter and is
                // dropped; it is not applied later when the list appears.
                if (adapter != null) {
                    adapter.filter( value);
                }
            }

            @Override
            protected void onSearchOpened() {
            }
        });
    }

    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The same layout manager is given to the listener and set on the list below.
        CardListener cardListener = new CardListener(layoutManager) {
            @Override
            public void onLoadMore() {
            }
        };
        // filter is not called on the new adapter, so a query already in the search box is not
        // applied to a rebuilt list.
        adapter = new CategoryAdapter(getActivity(), categories, level, false, cardListener, getView());
        categoryList.setLayoutManager(layoutManager);
        categoryList.setHasFixedSize(true);
        categoryList.setAdapter(wrapAdapter(adapter));
    }

    @Override
    public void applyTheme() {
        theme.styleBackground(getView());
    }

    @Override
    public void refresh(ComponentEvent refreshEvent) {
        // The drawer refreshes a page right after adding it, before its view exists.
        if (isActive()) loadContent();
    }
}
