/*
 * Binds forum categories to grid cards that show a name and an image. The card base class also
 * receives the card listener and a footer view. Each card loads its image with Picasso and falls
 * back to the app config's placeholder when the category has no image. Tapping a card opens
 * ForumPostsModalActivity with the level, the feature id and the category as text, and that
 * activity parses the text back into a ForumCategory.
 */
package io.aida.plato.activities.forum;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.components.aspectviews.AspectRatioTarget;
import io.aida.plato.components.cards.BaseCardAdapter;
import io.aida.plato.components.cards.CardListener;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.CategoryCollection;
import io.aida.plato.model.ForumCategory;
import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ForumCategoriesAdapter extends BaseCardAdapter<ForumCategoriesAdapter.CategoryViewHolder> {
    private final CategoryCollection categories;
    private final LayoutInflater inflater;
    private final ViewStyler viewStyler;
    private final String featureId;

    private Level level;
    private Context context;
    private final AppConfig config;

    public ForumCategoriesAdapter(Context context, CategoryCollection categories, Level level, CardListener cardListener, View footer, String featureId) {
        super(context, level, categories, cardListener, footer);
        this.categories = categories;
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.featureId = featureId;

        viewStyler = new ViewStyler(context, level);
        // Loaded once per adapter. Binding reads only the placeholder URL from it.
        config = new AppConfigLoader(context, level).load();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(inflater.inflate(R.layout.forum_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Rows come from the base class's item list, not from the categories field, and are cast
        // to ForumCategory.
        ForumCategory category = (ForumCategory) getItems().get(position);
        holder.nameView.setText(category.getName());
        // Kept on the holder so its single click listener sends the category bound at click time.
        holder.category = category;
        holder.nameView.setText(category.getName());

        // The flag passed to AspectRatioTarget is false for the category's own image and true for
        // the placeholder.
        if (StringUtils.isNotEmpty(category.getImage())) {
            Picasso.get().load(category.getImage()).into(new AspectRatioTarget(context, holder.logoImage, false));
        } else {
            // Needs the app config to have a placeholder for categories that have no image.
            Picasso.get().load(config.getPlaceholder().getUrl()).into(new AspectRatioTarget(context, holder.logoImage, true));
        }
    }

    public class CategoryViewHolder extends BaseViewHolder {
        public final TextView nameView;
        public final ImageView logoImage;
        public ForumCategory category;
        private final View card;

        public CategoryViewHolder(final View view) {
            super(view);
            this.nameView = (TextView)  view.findViewById(R.id.name);
            this.card = view.findViewById(R.id.card);
            this.logoImage = (ImageView) view.findViewById(R.id.logo_image);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ForumPostsModalActivity.class);
                    new IntentBuilder(intent).put("level", level)
                            .put("feature_id", featureId)
                            .put("category", category.toString())
                            .build();

                    context.startActivity(intent);
                }
            });

            // Styled once when the holder is created. Binding does not restyle it.
            styleCard();
        }

        public void styleCard() {
            // Only the name view is passed, in the first list. The second list is empty.
            viewStyler.styleCard(card, Arrays.asList(nameView), new ArrayList<TextView>());
        }
    }
}
