/*
 * Turns a FeatureList into grid tiles. Each holder shows an icon, a title and a badge dot whose
 * visibility is read from FeatureBadgeStore for that feature and level. Binding stores the feature
 * on the holder; a tap reads it to build an intent with FeatureNavigator, so a recycled holder
 * opens the feature it currently shows. One ViewStyler, created from the context and level, styles
 * every tile.
 */
package io.aida.plato.activities.groups;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.components.fragments.FeatureNavigator;
import io.aida.plato.model.FeatureConfig;
import io.aida.plato.model.FeatureList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.FeatureBadgeStore;

import java.util.ArrayList;
import java.util.Arrays;

public class FeatureThumbnailAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private Level level;
    private FeatureList features;
    private Context context;
    /**
     * Created once in the constructor and shared by every holder for tile styling, icons and the
     * badge accent colour.
     */
    private final ViewStyler styler;

    public FeatureThumbnailAdapter(Context context, Level level, FeatureList features){
        this.level = level;
        this.features = features;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.styler = new ViewStyler(context, level);
    }


    @Override
    public int getItemCount(){
        return features.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are made, and it always
        // returns a ThumbnailHolder.
        bindHolder((ThumbnailHolder) holder, position);
    }

    public ThumbnailHolder createHolder(ViewGroup parent, int viewType){
        return new ThumbnailHolder(inflater.inflate(R.layout.feature_thumbnail, parent, false));
    }

    public void bindHolder(ThumbnailHolder holder, int position){
        FeatureConfig feature = features.get(position);
        holder.feature = feature;

        // The icon is rebuilt through FeatureNavigator on every bind, including when a holder is
        // recycled.
        Bitmap icon = FeatureNavigator.getIcon(context, styler, feature, true);

        holder.image.setImageBitmap(icon);
        holder.title.setText(feature.getTitle());
        holder.applyStyles();

        // A new store is made per bind, so badge visibility is read fresh each time. This is why
        // notifyDataSetChanged after a badge event updates the dots.
        FeatureBadgeStore badgeStore = new FeatureBadgeStore(context, holder.feature.getId(), level);
        if(badgeStore.getBadgeState().isVisible()){
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.GONE);
        }
    }

    public class ThumbnailHolder extends BaseViewHolder implements View.OnClickListener {
        public View itemView;
        public FeatureConfig feature;
        public View badge;
        public ImageView image;
        public TextView title;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            image = (ImageView) this.itemView.findViewById(R.id.image);
            title = (TextView) this.itemView.findViewById(R.id.title);
            badge = this.itemView.findViewById(R.id.badge);
            // The holder is its own click listener; the feature it opens is whatever bindHolder
            // last assigned.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent intent = FeatureNavigator.createIntent(context, level, feature);
            context.startActivity(intent);
        }

        public void applyStyles(){
            styler.styleTile(itemView, new ArrayList(), Arrays.asList(
                    title
            ));
            // The cast assumes the badge's background in feature_thumbnail is a GradientDrawable.
            // Its fill is set to the styler's accent colour on every bind.
            GradientDrawable shapeDrawable = (GradientDrawable)badge.getBackground();
            shapeDrawable.setColor(styler.getAccentColor());
        }
    }


}
