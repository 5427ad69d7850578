/*
 * Renders each app in a list as a card with its icon, name and short description, and opens the
 * app's splash when the card is tapped. Holders are built from one card layout and styled once at
 * creation. Binding loads the icon through Picasso, fills the texts and records the bound app on
 * the holder, which the click listener reads at tap time. The list is kept by reference, so the
 * owning fragment can change entries and call notifyDataSetChanged.
 */
package io.aida.plato.activities.container.my_events;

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
import io.aida.plato.activities.container.splash.PreSplashActivity;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.AppConfigList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.IntentBuilder;

import java.util.Arrays;

public class MyEventsGridAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the fragment, which replaces entries in it during refresh; positions index
     * straight into it.
     */
    private final AppConfigList items;
    private final LayoutInflater inflater;
    private final ViewStyler cardStyler;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGridViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever makes GridViewHolder.
        bindGridViewHolder((GridViewHolder) viewHolder, position);
    }

    public MyEventsGridAdapter(Context context, AppConfigList items, Level level, String featureId) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.context = context;
        // The styler is built once per adapter from the level and applied to every card as its
        // holder is created.
        cardStyler = new ViewStyler(context, level);
    }

    public MyEventsGridAdapter.GridViewHolder createGridViewHolder(ViewGroup parent, int viewType) {
        return new MyEventsGridAdapter.GridViewHolder(
                inflater.inflate(R.layout.sub_organisation_grid_card, parent, false));
    }

    public void bindGridViewHolder(MyEventsGridAdapter.GridViewHolder viewHolder, int position) {
        final AppConfig item = items.get(position);
        //load the image into the image view
        Picasso.get().load(item.getIconUrl()).into(viewHolder.icon);
        //set the title and descriptions
        viewHolder.title.setText(item.getName());
        viewHolder.shortDesc.setText(item.getShortDescription());
        // Set on each bind, so a recycled holder's tap opens the app it now shows, not the one it
        // was first bound to.
        viewHolder.item = item;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class GridViewHolder extends BaseViewHolder {
        public final View titleCard;
        public final TextView title;
        public final TextView shortDesc;
        public final ImageView icon;
        public AppConfig item;
        private final View card;

        public GridViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            shortDesc = (TextView) itemView.findViewById(R.id.short_desc);
            titleCard = itemView.findViewById(R.id.title_card);
            card = itemView.findViewById(R.id.card);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);

            // The listener is attached once per holder and reads item when tapped.
            card.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PreSplashActivity.class);
                    new IntentBuilder(intent)
                            .put("level", item.getLevel())
                            .build();
                    context.startActivity(intent);
                }
            });

            applyCardStyle();

        }

        public void applyCardStyle() {
            //apply style to card
            cardStyler.styleCard(card, Arrays.asList(shortDesc), Arrays.asList(title));
        }

    }

}
