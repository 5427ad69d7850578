/*
 * Adapts a FeedItemList to a RecyclerView of adaptive cards and activates at most one card each
 * time the visible range changes. Each item is shown in a CardViewHolder inflated from
 * adaptive_card. Binding records that holder under its position and in a list of every holder ever
 * bound. On a range change, every recorded holder is deactivated first. Then holders from the
 * first visible position on are asked to activate until one accepts. resetCards deactivates them
 * all and activates none.
 */
package io.aida.plato.activities.profile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flipboard.bottomsheet.BottomSheetLayout;

import io.aida.plato.Level;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.components.cards.BaseCardAdapter;
import io.aida.plato.components.cards.CardListener;
import io.aida.plato.components.cards.CardViewHolder;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.FeedItem;
import io.aida.plato.model.FeedItemList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdaptiveCardAdapter extends BaseCardAdapter {

    private Context context;
    private final LayoutInflater inflater;
    private final AppConfig appConfig;
    private Level level;
    private final BottomSheetLayout bottomSheet;
    private final ViewStyler styler;
    /**
     * Keyed by the position a holder was last bound to. A recycled holder is put under its new
     * position while its old key still points to it, so only recently bound positions give the
     * holder now showing that item.
     */
    private final HashMap<Integer, CardViewHolder<FeedItem>> holdersByPosition = new HashMap<>();
    /**
     * The contains check in bindCardHolder adds each holder once, so a deactivation pass visits
     * each holder once however often it was rebound.
     */
    private final List<CardViewHolder<FeedItem>> boundHolders = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createCardHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindCardHolder((CardViewHolder) holder, position);
    }

    public AdaptiveCardAdapter(Context context, Level level, FeedItemList posts, CardListener listener, View coordinatorLayout, BottomSheetLayout bottomSheet) {
        super(context, level, posts, listener, coordinatorLayout);
        this.level = level;
        this.bottomSheet = bottomSheet;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.styler = new ViewStyler(context, level);
        this.appConfig = level.openStore(context).load();
    }

    public CardViewHolder<FeedItem> createCardHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adaptive_card, parent, false);
        // Every card gets the same flags and the shared bottom sheet; viewType is not used, so all
        // rows share one layout.
        return new CardViewHolder<>(view, level, context, styler, true, true, true, true, false, bottomSheet);
    }

    public void bindCardHolder(CardViewHolder cardHolder, int position) {
        FeedItem post = (FeedItem) getItems().get(position);
        // reset runs before bind, so a recycled holder starts from its reset state before it takes
        // the new item.
        cardHolder.reset();
        cardHolder.bind(position, post);
        holdersByPosition.put(position, cardHolder);
        if (!boundHolders.contains(cardHolder)) {
            boundHolders.add(cardHolder);
        }
    }

    @Override
    public void onVisibleRangeChanged(int firstVisiblePosition, int lastVisiblePosition) {
        // NO_POSITION means no visible item, so nothing is changed.
        if (firstVisiblePosition == RecyclerView.NO_POSITION || lastVisiblePosition == RecyclerView.NO_POSITION) {
            return;
        }

        // Deactivating everything first stops a card that left the range from staying active
        // beside the newly chosen one.
        for (CardViewHolder<FeedItem> holder : boundHolders) {
            holder.deactivate();
        }
        // Activate the first visible card that accepts it
        for (int position = firstVisiblePosition; position <= lastVisiblePosition; position++) {
            CardViewHolder<FeedItem> holder = holdersByPosition.get(position);
            if (holder.activate()) break;
        }
    }

    /**
     * Leaves no card active until the next onVisibleRangeChanged call.
     */
    public void resetCards() {
        for (CardViewHolder<FeedItem> holder : boundHolders) {
            holder.deactivate();
        }
    }
}
