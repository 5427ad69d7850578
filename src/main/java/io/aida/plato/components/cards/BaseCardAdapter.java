package io.aida.plato.components.cards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.aida.plato.Level;

import java.util.List;

/**
 * Base of the card grids: holds the cards' items (one card each) and attaches the card listener to
 * the list it is shown in, so that scrolling to the last card asks for more.
 */
public abstract class BaseCardAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<?> items;
    private final CardListener cardListener;

    public BaseCardAdapter(Context context, Level level, List<?> items, CardListener cardListener, View footer) {
        this.items = items;
        this.cardListener = cardListener;
    }

    /** The list given at construction (not a copy), so a subclass may read it as its own type. */
    public List<?> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (cardListener != null) {
            recyclerView.addOnScrollListener(cardListener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (cardListener != null) {
            recyclerView.removeOnScrollListener(cardListener);
        }
    }
}
