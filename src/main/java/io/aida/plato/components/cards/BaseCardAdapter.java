package io.aida.plato.components.cards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.aida.plato.Level;
import io.aida.plato.model.FeedItem;
import io.aida.plato.model.Post;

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
        if (cardListener != null) {
            cardListener.setAdapter(this);
        }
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

    /** Appends a further page of items. */
    @SuppressWarnings("unchecked")
    public void addItems(List<?> more) {
        int start = items.size();
        ((List<Object>) items).addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    /**
     * A new post goes on top. Every card is bound again, as the cards below it move down.
     */
    @SuppressWarnings("unchecked")
    public void addPost(Post post) {
        ((List<Object>) items).add(0, post);
        notifyDataSetChanged();
    }

    /** The post with the same id takes the place of the one shown; other posts are not added. */
    @SuppressWarnings("unchecked")
    public void updatePost(Post post) {
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof FeedItem && post.getId() != null && post.getId().equals(((FeedItem) item).getId())) {
                ((List<Object>) items).set(i, post);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * The cards from first to last (adapter positions; -1 when none) are in view. Cards that
     * play something start or stop here.
     */
    public void onVisibleRangeChanged(int first, int last) {
    }

    /** The screen is left: whatever a card plays stops (resetCards). */
    public void pause() {
        resetCards();
    }

    /** Stops every card that plays something; the base's cards play nothing. */
    public void resetCards() {
    }
}
