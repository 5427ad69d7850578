/*
 * Lists sponsors grouped under sticky headers, one card per sponsor across all groups of a
 * SponsorGroupList. Item positions cover all sponsors, from 0 to countSponsors() minus one. The
 * list maps each position to its sponsor for the card and to its group index. That index is the
 * header id and selects the SponsorGroup whose title fills the header. A card shows either a cover
 * layout or a logo-only layout, and tapping it opens SponsorModalActivity for that sponsor.
 */
package io.aida.plato.activities.sponsors;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.components.aspectviews.AspectRatioTarget;
import io.aida.plato.components.cards.BaseCardAdapter;
import io.aida.plato.components.cards.CardListener;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.Sponsor;
import io.aida.plato.model.SponsorGroup;
import io.aida.plato.model.SponsorGroupList;
import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class SponsorsAdapter extends BaseCardAdapter implements StickyHeaderAdapter {

    private final LayoutInflater inflater;
    private Context context;
    private final AppConfig appConfig;
    private final ViewStyler styler;
    private final Level level;
    private final String featureId;

    public SponsorsAdapter(Context context, SponsorGroupList sponsors, CardListener cardListener, View rootView, Level level, String featureId) {
        // The group list is handed to BaseCardAdapter and read back through getItems(), which this
        // class casts to SponsorGroupList throughout.
        super(context, level, sponsors, cardListener, rootView);
        this.level = level;
        this.featureId = featureId;
        inflater = LayoutInflater.from(context);
        this.context = context;
        styler = new ViewStyler(context, level);

        // Loaded once per adapter; only its default logo is read, as the fallback when a sponsor
        // has no logo URL.
        appConfig = new AppConfigLoader(context, level).load();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderViewHolder(parent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSponsorViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSponsorViewHolder((SponsorViewHolder) holder, position);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeaderViewHolder((HeaderViewHolder) holder, position);
    }

    public SponsorViewHolder createSponsorViewHolder(ViewGroup parent, int viewType) {
        return new SponsorViewHolder(inflater.inflate(R.layout.sponsor_item, parent, false));
    }

    public void bindSponsorViewHolder(SponsorViewHolder holder, int position) {
        Sponsor sponsor = ((SponsorGroupList) getItems()).getSponsorAt(position);
        holder.sponsor = sponsor;

        // Both branches set the visibility of both card layouts, so a recycled holder never shows
        // the cover and no-cover layouts at once.
        boolean hasCoverImage = sponsor.getCompanyCover().getImages().size() > 0;

        if (hasCoverImage) {
            holder.coverCard.setVisibility(View.VISIBLE);
            holder.noCoverCard.setVisibility(View.GONE);
            // Only the first cover image appears in the list, with a loading placeholder while it
            // loads.
            String coverImageUrl = sponsor.getCompanyCover().getImages().get(0);
            Picasso.get().load(coverImageUrl).placeholder(R.drawable.image_loading_placeholder).into(holder.coverImage);

            if (StringUtils.isNotEmpty(sponsor.getCompanyLogoUrl())) {
                Picasso.get().load(sponsor.getCompanyLogoUrl()).placeholder(R.drawable.image_loading_placeholder).into(holder.logoImage);
            } else {
                // The fallback logo has no placeholder and is loaded through an AspectRatioTarget
                // wrapping the view rather than straight into it.
                Picasso.get().load(appConfig.getDefaultLogo().getUrl()).into(new AspectRatioTarget(context, holder.logoImage, false));
            }

            holder.title.setText(holder.sponsor.getCompanyName());
        } else {
            holder.coverCard.setVisibility(View.GONE);
            holder.noCoverCard.setVisibility(View.VISIBLE);

            if (StringUtils.isNotEmpty(sponsor.getCompanyLogoUrl())) {
                Picasso.get().load(sponsor.getCompanyLogoUrl()).placeholder(R.drawable.image_loading_placeholder).into(holder.noCoverLogo);
            } else {
                Picasso.get().load(appConfig.getDefaultLogo().getUrl()).into(new AspectRatioTarget(context, holder.noCoverLogo, false));
            }

            holder.noCoverTitle.setText(holder.sponsor.getCompanyName());
        }

    }

    @Override
    public long getHeaderId(int position) {
        // StickyHeaderDecoration compares these ids, so all sponsors of one group share a single
        // header.
        return ((SponsorGroupList) getItems()).getGroupIndexAt(position);
    }

    public HeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(R.layout.text_header_item, parent, false));
    }

    public void bindHeaderViewHolder(HeaderViewHolder holder, int position) {
        // The group index indexes getItems() directly, so its elements are SponsorGroups even
        // though item positions count sponsors.
        SponsorGroup group = ((SponsorGroup) getItems().get(((SponsorGroupList) getItems()).getGroupIndexAt(position)));
        holder.title.setText(group.getTitle());
    }

    @Override
    public int getItemCount() {
        // Counts sponsors, not groups; headers are drawn by the decoration and take no positions.
        return ((SponsorGroupList) getItems()).countSponsors();
    }

    public class SponsorViewHolder extends BaseViewHolder {

        private final RelativeLayout coverCard;
        private final RelativeLayout logoContainer;

        public Sponsor sponsor;

        public final TextView title;
        public final ImageView coverImage;
        public final ImageView logoImage;

        private final View separator;

        private final RelativeLayout noCoverCard;
        private final TextView noCoverTitle;
        private final ImageView noCoverLogo;

        private final RelativeLayout titleCard;

        public SponsorViewHolder(View itemView) {
            super(itemView);

            coverCard = (RelativeLayout) itemView.findViewById(R.id.card_with_cover);
            logoContainer = (RelativeLayout) itemView.findViewById(R.id.logo_container);

            title = (TextView) itemView.findViewById(R.id.title);
            coverImage = (ImageView) itemView.findViewById(R.id.cover_image);
            logoImage = (ImageView) itemView.findViewById(R.id.logo_image);

            noCoverCard = (RelativeLayout) itemView.findViewById(R.id.card_with_no_cover);
            noCoverTitle = (TextView) itemView.findViewById(R.id.title_no_cover);
            noCoverLogo = (ImageView) itemView.findViewById(R.id.logo_image_no_cover);

            titleCard = (RelativeLayout) itemView.findViewById(R.id.title_card);

            separator = itemView.findViewById(R.id.separator);

            // The listener reads the holder's sponsor field at click time, so after rebinding it
            // opens the sponsor now shown. The sponsor travels as its toString text in the
            // "sponsor" extra, which SponsorModalActivity parses.
            View.OnClickListener sponsorClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent sponsorIntent = new Intent(context, SponsorModalActivity.class);
                    new IntentBuilder(sponsorIntent)
                            .put("level", level)
                            .put("sponsor", sponsor.toString())
                            .build();
                    context.startActivity(sponsorIntent);
                }

            };

            itemView.setOnClickListener(sponsorClickListener);

            // Styling runs once when the holder is created, not on each bind, since it depends
            // only on the level's styler.
            applyStyle();
        }

        public void applyStyle() {

            styler.styleCard(coverCard, new ArrayList(), Arrays.asList(new TextView[]{title}));
            styler.styleCard(noCoverCard, new ArrayList(), Arrays.asList(new TextView[]{noCoverTitle}));

            styler.styleContainer(logoContainer);

            title.setTextColor(styler.getTitleColor());
            separator.setBackgroundColor(styler.getSeparatorColor());
            // The separator is drawn at 30% opacity over the theme's separator color.
            separator.setAlpha(0.3F);

            // The title card background is a top-to-bottom gradient between the styler's start and
            // end colors, with square corners.
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                    styler.getGradientStartColor(),
                    styler.getGradientEndColor()
            });
            gradient.setCornerRadius(0f);
            titleCard.setBackground(gradient);

        }
    }

    public class HeaderViewHolder extends BaseViewHolder {

        public final TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            applyStyle();
        }

        public void applyStyle() {
            styler.styleHeader(itemView, new ArrayList(), Arrays.asList(new TextView[] {title}));
        }
    }
}
