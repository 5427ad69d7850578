package io.aida.plato.components.cards;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener for a card list: asks for the next page (onLoadMore) once the last card shows.
 * The adapter that receives it attaches it to its RecyclerView.
 */
public abstract class CardListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
    private int requestedAt = -1;

    public CardListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int count = layoutManager.getItemCount();
        // One request for each list length, so a slow load is not asked for twice.
        if (count > 0 && count != requestedAt && layoutManager.findLastVisibleItemPosition() >= count - 1) {
            requestedAt = count;
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
