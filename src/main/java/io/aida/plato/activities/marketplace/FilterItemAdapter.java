/*
 * Shows categories as cards and lets the user toggle each one in a selection collection handed in
 * by the caller. onBindViewHolder fills a holder from items and marks it from selectedItems. The
 * holder's click listener adds or removes its bound item in that same collection and flips the
 * check icon directly, without a rebind. Because the collection is the caller's own object, the
 * caller sees every toggle at once.
 */
package io.aida.plato.activities.marketplace;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.Translator;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.model.Category;
import io.aida.plato.model.CategoryCollection;
import io.aida.plato.model.Location;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.ArrayList;
import java.util.Arrays;

public class FilterItemAdapter extends RecyclerView.Adapter<FilterItemAdapter.FilterViewHolder> {

    private final LayoutInflater inflater;
    private final CategoryCollection items;
    private final ViewStyler styleHelper;
    private final Translator translator;
    /**
     * Not copied: adds and removes change the collection the caller passed in.
     */
    private CategoryCollection selectedItems;
    private Context context;

    public FilterItemAdapter(Context ctx, CategoryCollection list, Level level, CategoryCollection selectedFilters) {
        context = ctx;
        items = list;
        selectedItems = selectedFilters;
        this.inflater = LayoutInflater.from(ctx);
        styleHelper = new ViewStyler(ctx, level);
        translator = new Translator(ctx, level);
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(
                inflater.inflate(R.layout.event_filter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        // Holders are reused, so every field the view or the click listener reads is reset here:
        // the more text is hidden, details is cleared and item points at the new category.
        holder.moreView.setVisibility(View.GONE);
        Category item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.item = item;
        holder.details = null;
        // Membership goes through the collection's contains, so a listed category counts as
        // selected only if contains treats it as equal to one in the selection.
        if(selectedItems.contains(item)) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the row keeps its layout when
            // toggled.
            holder.selectedIcon.setVisibility(View.INVISIBLE);
        }
        // Styling runs on every bind and builds the tinted check bitmap again each time.
        holder.applyStyle();
    }

    /**
     * Returns the same collection object that was given to the constructor, with all toggles
     * applied.
     */
    public CategoryCollection getSelectedItems() {
        return selectedItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FilterViewHolder extends BaseViewHolder {

        public final TextView titleView;
        public Category item;
        public Location details;
        private final View cardView;
        private final TextView moreView;
        public ImageView selectedIcon;
        private final View separatorView;

        public FilterViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            moreView = (TextView) view.findViewById(R.id.more);
            cardView = view.findViewById(R.id.card);
            selectedIcon = (ImageView) view.findViewById(R.id.selected);
            separatorView = view.findViewById(R.id.card_separator);
            moreView.setVisibility(View.GONE);
            // Toggles the item in the shared selection
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // item is null until the holder is first bound, so a tap before that does
                    // nothing.
                    if (item != null) {
                        if(selectedItems.contains(item)) {
                            selectedItems.remove(item);
                            selectedIcon.setVisibility(View.INVISIBLE);
                        } else {
                            selectedItems.add(item);
                            selectedIcon.setVisibility(View.VISIBLE);
                        }
                    }

                }
            });
        }

        /**
         * The card, the more text and the separator take the level's styling, and the check icon
         * is tinted with the accent color.
         */
        public void applyStyle() {
            styleHelper.styleCard(cardView, Arrays.asList(this.titleView),
                    new ArrayList<TextView>());

            styleHelper.styleCard(moreView, Arrays.asList(this.moreView),
                    new ArrayList<TextView>());
            Bitmap checkBitmap =  ImageUtils.getTintedBitmap(context, R.drawable.modal_ok, styleHelper.getAccentColor());
            separatorView.setBackgroundColor(styleHelper.getAccentColor());
            selectedIcon.setImageBitmap(checkBitmap);
        }
    }
}
