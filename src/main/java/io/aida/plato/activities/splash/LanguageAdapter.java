/*
 * Fills a RecyclerView with the level's languages and keeps one selected language code that the
 * list and the apply button share. Each bound row shows the language name, styled by ViewStyler,
 * and an accent-tinted check mark when the language has the selected code. Tapping a row replaces
 * selectedCode with that language's code and rebinds the whole list, so the check moves to the
 * tapped row. LanguageSelectionFragment reads the choice through getSelectedCode.
 */
package io.aida.plato.activities.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.model.Language;
import io.aida.plato.model.LanguageList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.ImageUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class LanguageAdapter extends RecyclerView.Adapter {
    private LanguageList languages;
    private final LayoutInflater inflater;
    private Context context;
    /**
     * Starts as the code passed in, which the fragment takes from the language saved through
     * LoginHelper; it changes only when a row is tapped.
     */
    private String selectedCode;
    /**
     * Tinted once in the constructor and shared by every checked row, instead of being tinted on
     * each bind.
     */
    private Bitmap checkBitmap;
    private final ViewStyler styler;
    private Level level;

    public LanguageAdapter(Context context, Level level, LanguageList languages, String selectedCode) {
        this.level = level;
        this.languages = languages;
        this.selectedCode = selectedCode;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        styler = new ViewStyler(context,level);
        this.checkBitmap = ImageUtils.getTintedBitmap(context, R.drawable.modal_ok, styler.getAccentColor());
    }

    public LanguageViewHolder createHolder(ViewGroup parent, int viewType) {
        return new LanguageViewHolder(inflater.inflate(R.layout.language_thumbnail, parent, false));
    }

    /**
     * Every bind restyles the row and sets the check's visibility in both branches, because
     * recycled holders keep whatever state their previous row left.
     */
    public void bindHolder(LanguageViewHolder holder, int position) {
        holder.language = languages.get(position);
        holder.titleView.setText(holder.language.getName());
        styler.styleViews(holder.itemView, Arrays.asList(new TextView[]{holder.titleView}),new ArrayList<Button>());

        // The match rule lives in Language.hasCode; rows that do not match are set to GONE, so
        // they keep no space for the check.
        if (holder.language.hasCode(selectedCode)) {
            holder.checkView.setVisibility(View.VISIBLE);
            holder.checkView.setImageBitmap(checkBitmap);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
    }

    public String getSelectedCode() {
        return selectedCode;
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    /**
     * These RecyclerView entry points delegate to the typed createHolder and bindHolder; the cast
     * below holds because onCreateViewHolder only ever creates LanguageViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((LanguageAdapter.LanguageViewHolder) viewHolder, position);
    }

    /**
     * An inner, non-static class, so onClick can write the adapter's selectedCode and call
     * notifyDataSetChanged.
     */
    public class LanguageViewHolder extends BaseViewHolder implements View.OnClickListener {
        public Language language;
        public TextView titleView;
        public View itemView;
        private final ImageView checkView;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) this.itemView.findViewById(R.id.title);
            checkView = (ImageView) this.itemView.findViewById(R.id.selected);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // language was set by bindHolder before the row could be shown and tapped.
            selectedCode = language.getCode();
            // The whole list is refreshed because the position of the previously checked row is
            // not kept anywhere.
            notifyDataSetChanged();
        }
    }
}
