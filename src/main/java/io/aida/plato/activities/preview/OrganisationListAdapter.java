/*
 * Binds a list of organisation configs to grid cells that show a name, an icon, a status text and
 * a coloured status dot. Tapping a cell opens the organisation screen. The full list is kept
 * unchanged in allItems, while shownItems holds what is displayed. filter swaps shownItems for
 * either a copy of the full list or the result of allItems.search, then redraws everything. Each
 * view holder remembers the config it was last bound to, which its click listener reads.
 */
package io.aida.plato.activities.preview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.components.image.ImageResizeTransformation;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;
import io.aida.plato.model.AppConfigList;
import io.aida.plato.model.AppConfig;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.ArrayList;
import java.util.Collections;

public class OrganisationListAdapter   extends RecyclerView.Adapter<OrganisationListAdapter.OrganisationViewHolder>  {

    private final Context context;
    /**
     * Never replaced after construction, and every filter starts again from this list. So
     * narrowing with one query and then another does not compound.
     */
    private final AppConfigList allItems;
    private final LayoutInflater inflater;
    private final ViewStyler themeHelper;
    private Level level;
    private AppConfigList shownItems;

    public class OrganisationViewHolder extends BaseViewHolder {

        private final View rootView;
        public final TextView titleView;
        public final ImageView iconView;
        private final TextView statusTextView;
        private final CircleImageView statusView;
        /**
         * Set in onBindViewHolder each time the holder is reused, so a tap opens the organisation
         * currently shown in that cell.
         */
        public AppConfig organisation;

        public OrganisationViewHolder(View view) {
            super(view);
            rootView = view;
            titleView = (TextView) rootView.findViewById(R.id.title);
            iconView = (ImageView) rootView.findViewById(R.id.icon);
            statusTextView = (TextView) rootView.findViewById(R.id.status_text);
            statusView = (CircleImageView) rootView.findViewById(R.id.status);
            applyColors();

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AuthorOrganisationActivity.class);
                    // Uses the tapped organisation's own level rather than the adapter's level
                    // field.
                    new IntentBuilder(intent).put("level", organisation.getLevel()).build();
                    context.startActivity(intent);
                }
            });
        }

        /**
         * Called once per holder from the constructor, since its inputs do not depend on the bound
         * item.
         */
        public void applyColors() {
            themeHelper.styleViews(rootView, Collections.singletonList(titleView), new ArrayList<ImageView>());
        }
    }

    public OrganisationListAdapter(Context context, Level level, AppConfigList allItems) {
        super();
        this.context = context;
        this.level = level;
        this.allItems = allItems;
        this.shownItems = allItems.copy();
        this.inflater = LayoutInflater.from(context);
        themeHelper = new ViewStyler(context);
    }

    @Override
    public OrganisationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrganisationViewHolder(inflater.inflate(R.layout.oraganisation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OrganisationViewHolder holder, int position) {
        AppConfig item = shownItems.get(position);
        holder.organisation = item;
        holder.titleView.setText(item.getAppName());
        // Items without a usable icon URL get the placeholder drawable through the same Picasso
        // call, so both paths apply the same resize transformation.
        if (StringUtils.isNotBlank(item.getIconUrl())) {
            Picasso.get()
                    .load(item.getIconUrl())
                    .transform(new
                            ImageResizeTransformation(600))
                    .into(holder.iconView);
        } else {
            Picasso.get()
                    .load(R.drawable.image_loading_failed_placeholder)
                    .transform(new
                            ImageResizeTransformation(600))
                    .into(holder.iconView);
        }
        holder.statusTextView.setText(item.getStatusText());
        // A new 10x10 pixel bitmap is filled with the status colour on every bind and shown in the
        // circular view as the status dot.
        Bitmap statusDot = Bitmap.createBitmap(10,10, Bitmap.Config.ARGB_8888);
        statusDot.eraseColor(item.getStatusColor());
        holder.statusView.setImageBitmap(statusDot);
    }

    public void filter(String text) {
        if(StringUtils.isBlank(text)) {
            shownItems = allItems.copy();
        } else {
            shownItems = allItems.search(text);
        }
        // The whole data set is reported as changed because the filtered list can differ from the
        // previous one at any position.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }
}
