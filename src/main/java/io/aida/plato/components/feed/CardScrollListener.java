package io.aida.plato.components.feed;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import io.aida.plato.components.cards.BaseCardAdapter;
import io.aida.plato.components.scroll.InfiniteScrollHelper;
import io.aida.plato.model.FeedItemList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.FeedRepository;
import io.aida.plato.repository.ResultCallback;

import java.util.ArrayList;

/**
 * The scroll listener of a feed list: a feed is paged rather than synced again, so when the end
 * of the list shows it loads the page after the cards the list holds, with the given filters,
 * and appends it to the list's adapter (showing the root's "loading_container" meanwhile).
 * fetchMore is InfiniteScrollHelper's own flag (sync the whole source again), which a feed does
 * not use.
 */
public class CardScrollListener extends InfiniteScrollHelper<FeedItemList> {

    private final FeedRepository loader;
    private final View root;
    private final ArrayList<String> filters;

    public CardScrollListener(FeedRepository loader, View root, LinearLayoutManager layoutManager, boolean fetchMore,
                              ArrayList<String> filters) {
        super(loader, root, layoutManager, fetchMore);
        this.loader = loader;
        this.root = root;
        this.filters = filters;
    }

    @Override
    public void onLoadMore() {
        final BaseCardAdapter<?> adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        final View loading = root == null ? null : root.findViewById(R.id.loading_container);
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
        loader.load(new ResultCallback<FeedItemList>() {
            @Override
            public void onResult(boolean success, FeedItemList page) {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                if (success) {
                    adapter.addItems(page);
                }
            }
        }, filters, adapter.getItemCount());
    }
}
