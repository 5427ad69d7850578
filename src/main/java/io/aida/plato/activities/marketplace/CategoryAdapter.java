/*
 * Keeps two lists: allItems, fixed at construction from the Categories passed in, and items, the
 * subset currently shown. filter rebuilds items from allItems and refreshes the whole list, while
 * binding reads only items. A tap on a row hands the level, title and id to the companies search
 * screen, which filters by that id. The CardListener is added as a scroll listener while the
 * adapter is attached to a RecyclerView.
 */
package io.aida.plato.activities.marketplace;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.components.cards.CardListener;
import io.aida.plato.model.Categories;
import io.aida.plato.model.Category;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Lists marketplace categories (image and title). filter(query) narrows the list to the titles
 * that contain the query, ignoring case; an empty query shows them all again. A tap lists the
 * category's companies (CompaniesSearchModalActivity).
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private final Context context;
    private final Level level;
    private final LayoutInflater inflater;
    private final ViewStyler styler;
    private final CardListener cardListener;
    /**
     * Full set, unchanged after the constructor, so each filter starts over from every category
     * rather than narrowing the last result.
     */
    private final List<Category> allItems = new ArrayList<>();
    /**
     * What the list shows; positions in onBindViewHolder and getItemCount refer to this list.
     */
    private final List<Category> items = new ArrayList<>();

    /**
     * The boolean flag and the footer view are taken as the one caller passes them (false and its
     * root view); nothing here reads them.
     */
    public CategoryAdapter(Context context, Categories categories, Level level, boolean flag, CardListener cardListener, View footer) {
        this.context = context;
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.styler = new ViewStyler(context, level);
        this.cardListener = cardListener;
        // Categories is only iterated, so it is copied element by element into a list that
        // supports clear and re-add.
        for (Category category : categories) {
            allItems.add(category);
        }
        items.addAll(allItems);
    }

    public void filter(String query) {
        // Null counts as empty. Locale.ROOT keeps lowercasing the same whatever the device
        // language, on both query and titles; for example "  BEV " becomes "bev" and matches
        // "Beverages".
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        items.clear();
        for (Category category : allItems) {
            // A category with no title shows only when the query is empty.
            String title = category.getTitle() == null ? "" : category.getTitle().toLowerCase(Locale.ROOT);
            if (needle.isEmpty() || title.contains(needle)) {
                items.add(category);
            }
        }
        // The list can change in any way, so the whole data set is reported as changed.
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Added on attach and removed on detach, so reattaching does not register the same
        // listener twice.
        recyclerView.addOnScrollListener(cardListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(cardListener);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(inflater.inflate(R.layout.category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // position indexes the filtered list, not allItems.
        final Category category = items.get(position);
        holder.titleView.setText(category.getTitle());
        // Rows are recycled, so the image is hidden explicitly when there is no URL; otherwise a
        // previous category's picture could stay visible.
        if (StringUtils.isNotEmpty(category.getImageUrl())) {
            holder.imageView.setVisibility(View.VISIBLE);
            Picasso.get().load(category.getImageUrl()).into(holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        // Only the title is styled as card text; the second list is empty.
        styler.styleCard(holder.cardView, Arrays.asList(holder.titleView), new ArrayList<TextView>());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CompaniesSearchModalActivity.class);
                // The companies screen reads "title" for its heading and "category_id" to keep
                // only the companies in this category.
                new IntentBuilder(intent).put("level", level).put("title", category.getTitle())
                        .put("category_id", category.getId()).build();
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CategoryViewHolder extends BaseViewHolder {

        private final View cardView;
        private final TextView titleView;
        private final ImageView imageView;

        public CategoryViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.card);
            titleView = (TextView) view.findViewById(R.id.title);
            imageView = (ImageView) view.findViewById(R.id.image);
        }
    }
}
