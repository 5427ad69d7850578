package io.aida.plato.components.cards;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener for a card list: asks for the next page (onLoadMore) once the last card shows,
 * and tells its adapter which cards are in view. The adapter that receives it attaches it to its
 * RecyclerView and makes itself known to it.
 */
public abstract class CardListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
    private int requestedAt = -1;
    private BaseCardAdapter<?> adapter;

    public CardListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (adapter != null) {
            adapter.onVisibleRangeChanged(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
        }
        int count = layoutManager.getItemCount();
        // One request for each list length, so a slow load is not asked for twice.
        if (count > 0 && count != requestedAt && layoutManager.findLastVisibleItemPosition() >= count - 1) {
            requestedAt = count;
            onLoadMore();
        }
    }

    public abstract void onLoadMore();

    /** The adapter whose cards this listener pages (BaseCardAdapter sets it). */
    void setAdapter(BaseCardAdapter<?> adapter) {
        this.adapter = adapter;
    }

    public BaseCardAdapter<?> getAdapter() {
        return adapter;
    }
}
