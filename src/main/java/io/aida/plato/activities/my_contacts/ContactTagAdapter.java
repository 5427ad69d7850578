/*
 * Shows contact tags as thumbnail cards in a RecyclerView and lets the user toggle which tags are
 * selected. Each card shows the tag's image, or a bundled drawable when it has no image URL, with
 * its title beneath. Selected tags are drawn fully opaque and the rest at half opacity. A tap,
 * unless the adapter is read-only, adds or removes the card's tag in selectedTags, passes that
 * list to the listener, then rebinds every row so the opacity matches. selectedTags is the same
 * object the caller passed in, so the caller's list is the one that changes.
 */
package io.aida.plato.activities.my_contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.util.StringUtils;
import io.aida.plato.model.ContactTag;
import io.aida.plato.model.ContactTagList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ContactTagAdapter extends RecyclerView.Adapter {
    private final ContactTagList tags;
    private final LayoutInflater inflater;
    private Level level;
    private final ViewStyler styler;
    private Context context;
    /**
     * The constructor always replaces this empty list with the caller's list, so this default is
     * never what bindTag reads.
     */
    private ContactTagList selectedTags = new ContactTagList();
    private TagSelectionListener selectionListener;
    /**
     * When true, taps on cards change nothing and the listener is never called.
     */
    private boolean readOnly;

    public ContactTagAdapter(Context context, ContactTagList tags, ContactTagList selectedTags, Level level, TagSelectionListener selectionListener, boolean readOnly) {
        this.context = context;
        this.tags = tags;
        this.selectedTags = selectedTags;
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.selectionListener = selectionListener;
        this.readOnly = readOnly;
        this.styler = new ViewStyler(context, level);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createTagViewHolder(parent, viewType);
    }

    public TagViewHolder createTagViewHolder(ViewGroup parent, int viewType) {
        return new TagViewHolder(inflater.inflate(R.layout.my_contact_tag_thumbnail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindTag((TagViewHolder)holder, position);
    }

    public void bindTag(TagViewHolder holder, int position) {
        // Holders are recycled, so holder.tag is reset on every bind; the click listener, created
        // once per holder, reads it at tap time and so acts on the tag now shown.
        ContactTag tag = tags.get(position);
        holder.tag = tag;

        // An empty or missing URL falls back to the bundled drawable. RGB_565 stores 2 bytes per
        // pixel instead of 4 for ARGB_8888 and has no alpha channel, which halves thumbnail
        // memory.
        if(StringUtils.isNotEmpty(tag.getImageUrl())){
            Picasso.get()
                    .load(tag.getImageUrl())
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.thumbnail);
        } else {
            Picasso.get()
                    .load(R.drawable.sponsors)
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.thumbnail);
        }

        holder.titleView.setText(tag.getTitle());

        // Selection is shown only through opacity: 1 for a tag in selectedTags, 0.5 otherwise.
        if(selectedTags.contains(tag)) {
            holder.card.setAlpha(1f);
        } else {
            holder.card.setAlpha(0.5f);
        }

    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public class TagViewHolder extends BaseViewHolder {
        private final RelativeLayout card;
        public final ImageView thumbnail;
        public final TextView titleView;
        private final View rootView;
        public ContactTag tag;
        public TagViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.thumbnail = (ImageView) rootView.findViewById(R.id.image);
            this.card = (RelativeLayout) rootView.findViewById(R.id.profile_card);
            this.titleView = (TextView) rootView.findViewById(R.id.title);
            this.styleCard();

            // Set once per holder; the selection toggles on whatever tag is bound when the tap
            // happens.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!readOnly) {
                        if(selectedTags.contains(tag)) {
                            selectedTags.remove(tag);
                        } else {
                            selectedTags.add(tag);
                        }
                        selectionListener.onTagsChanged(selectedTags);
                        // Rebinds all rows so each card's opacity reflects the new selection.
                        notifyDataSetChanged();
                    }
                }
            });

        }

        /**
         * The title is the only text view styled and no image views are passed, so the thumbnail
         * keeps its own look.
         */
        public void styleCard() {
            styler.styleCard(
                    this.card,
                    Arrays.asList(
                            titleView
                    ),
                    new ArrayList<ImageView>()
            );
        }
    }
}
