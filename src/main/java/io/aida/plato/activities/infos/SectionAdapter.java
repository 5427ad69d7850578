/*
 * Shows each Section of a SectionList as one card with a title and a content line, inflated from
 * tab_section_card. Each card is styled once, when its holder is created, with the ViewStyler
 * given to the constructor. Binding then only fills text and hides a line whose text is empty.
 */
package io.aida.plato.activities.infos;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.util.StringUtils;
import io.aida.plato.model.Section;
import io.aida.plato.model.SectionList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.Arrays;

public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {

    private final LayoutInflater inflater;
    private SectionList sections;
    /**
     * Used only to style each card.
     */
    private ViewStyler styler;

    public SectionAdapter(Context context, SectionList sections, ViewStyler styler) {
        this.sections = sections;
        this.styler = styler;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Public so the inflation can be reused; attachToRoot is false because RecyclerView adds the
     * view to the parent itself.
     */
    public SectionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new SectionViewHolder(inflater.inflate(R.layout.tab_section_card, parent, false), styler);
    }

    public void onBindViewHolder(SectionAdapter.SectionViewHolder holder, int index) {
        bindSection(holder, index);
    }

    public void bindSection(SectionViewHolder holder, int index) {
        Section section = sections.get(index);
        String title = section.getTitle();
        // Both branches set visibility because holders are recycled: a line hidden for one section
        // would stay hidden for the next one without the VISIBLE reset.
        if (StringUtils.isEmpty(title))
            holder.title.setVisibility(View.GONE);
        else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(title);
        }

        String content = section.getContent();
        if (StringUtils.isEmpty(content))
            holder.subtitle.setVisibility(View.GONE);
        else {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(content);
        }
    }

    /**
     * Counts straight from the held SectionList, so the count follows whatever it holds.
     */
    public int getItemCount() {
        return sections.size();
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {

        public final TextView title, subtitle;

        public SectionViewHolder(View itemView, ViewStyler styler) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.content);
            // The content view goes in the first list and the title in the second; swapping them
            // changes how styleCard treats each.
            styler.styleCard(itemView, Arrays.asList(new TextView[]{subtitle}), Arrays.asList(new TextView[]{title}));
        }
    }
}
