/*
 * Holds rows as three parallel lists (title, subtitle and tap action), filled through add and read
 * by position when RecyclerView binds a row. Each row inflates company_item and is styled with the
 * given ViewStyler.
 */
package io.aida.plato.activities.marketplace;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List rows of a title and a second line (a company and its description, a message and who it is
 * between), for the marketplace lists.
 */
class TextRowAdapter extends RecyclerView.Adapter<TextRowAdapter.RowHolder> {
    private final LayoutInflater inflater;
    private final ViewStyler theme;
    /**
     * titles, subtitles and actions always have the same size because add is their only writer;
     * index i of each list belongs to row i.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<String> subtitles = new ArrayList<>();
    private final List<View.OnClickListener> actions = new ArrayList<>();

    TextRowAdapter(Context context, ViewStyler theme) {
        this.inflater = LayoutInflater.from(context);
        this.theme = theme;
    }

    /**
     * Two-argument form, giving a row with no tap action.
     */
    void add(String title, String subtitle) {
        add(title, subtitle, null);
    }

    /**
     * A row that runs the action when tapped (null: a plain row).
     */
    void add(String title, String subtitle, View.OnClickListener action) {
        titles.add(title);
        subtitles.add(subtitle);
        actions.add(action);
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed so the
        // row's layout params apply.
        return new RowHolder(inflater.inflate(R.layout.company_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        holder.title.setText(titles.get(position));
        holder.subtitle.setText(subtitles.get(position));
        // A blank second line takes no room.
        holder.subtitle.setVisibility(subtitles.get(position) == null || subtitles.get(position).isEmpty() ? View.GONE : View.VISIBLE);
        // Styled on every bind, since holders are reused across rows.
        theme.styleTexts(Arrays.asList(holder.title, holder.subtitle));
        // Set on each bind, null included, so a reused holder does not keep the previous row's
        // action.
        holder.itemView.setOnClickListener(actions.get(position));
    }

    @Override
    public int getItemCount() {
        // The row count comes from titles, which matches the other two lists.
        return titles.size();
    }

    static class RowHolder extends BaseViewHolder {
        final TextView title;
        final TextView subtitle;

        RowHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
        }
    }
}
