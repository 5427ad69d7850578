/*
 * Shows the given CategoryCollection as pills: each bound row gets the category title, a
 * background tinted with the level's accent colour and text in the button text colour.
 */
package io.aida.plato.activities.marketplace;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.model.CategoryCollection;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

/**
 * A company's categories as pills in the accent colour. The flag is taken as the one caller passes
 * it (false); nothing here reads it.
 */
public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.PillViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Held as passed in, not copied; positions index it directly.
     */
    private final CategoryCollection categories;
    private final ViewStyler styler;

    public CategoryListAdapter(Context context, CategoryCollection categories, Level level, boolean flag) {
        this.inflater = LayoutInflater.from(context);
        this.categories = categories;
        this.styler = new ViewStyler(context, level);
    }

    @Override
    public PillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PillViewHolder(inflater.inflate(R.layout.category_pills_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PillViewHolder holder, int position) {
        holder.name.setText(categories.get(position).getTitle());
        ((GradientDrawable) holder.card.getBackground().mutate()).setColor(styler.getAccentColor());
        holder.name.setTextColor(styler.getButtonTextColor());
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class PillViewHolder extends BaseViewHolder {
        final View card;
        final TextView name;

        PillViewHolder(View view) {
            super(view);
            card = view.findViewById(R.id.card);
            name = (TextView) view.findViewById(R.id.name);
        }
    }
}
