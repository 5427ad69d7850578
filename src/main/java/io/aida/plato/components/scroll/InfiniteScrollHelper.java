package io.aida.plato.components.scroll;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import io.aida.plato.components.cards.CardListener;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.repository.base.BaseRepository;

/**
 * The scroll listener of a list that a repository fills: when the end of the list shows and
 * fetching more is on, it syncs the source again (the server's list replaces the local copy),
 * showing the root's "loading_container" meanwhile.
 */
public class InfiniteScrollHelper<T> extends CardListener {

    private final Object source;
    private final View root;
    private final boolean fetchMore;

    public InfiniteScrollHelper(Object source, View root, LinearLayoutManager layoutManager, boolean fetchMore) {
        super(layoutManager);
        this.source = source;
        this.root = root;
        this.fetchMore = fetchMore;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onLoadMore() {
        if (!fetchMore || !(source instanceof BaseRepository)) {
            return;
        }
        final View loading = root == null ? null : root.findViewById(R.id.loading_container);
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
        ((BaseRepository<T>) source).sync(new ResultCallback<T>() {
            @Override
            public void onResult(boolean success, T data) {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
            }
        });
    }
}
