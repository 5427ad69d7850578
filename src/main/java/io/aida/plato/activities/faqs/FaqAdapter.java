/*
 * Binds each FAQ entry of a FaqsData collection to a card that shows its question, shows its
 * answer only when the answer is non-empty, and shows a tinted "more" icon only when the entry has
 * subsections. The constructor builds one ViewStyler and one tinted bitmap, and every row reuses
 * them. Tapping a row whose entry has subsections opens FaqModalActivity with the level and the
 * entry as text under "faq_tab". Tapping a row without subsections does nothing.
 */
package io.aida.plato.activities.faqs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.model.ContentSection;
import io.aida.plato.model.FaqCollection;
import io.aida.plato.model.FaqsData;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;

import java.util.Arrays;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {

    /**
     * Read from the data once in the constructor. getItemCount reports zero rows when it is null.
     */
    private final FaqCollection faqs;
    private final Bitmap moreBitmap;
    private final ViewStyler styler;
    private final LayoutInflater inflater;
    private Level level;
    private Context context;

    public FaqAdapter(Context context, FaqsData data, Level level) {
        this.faqs = data.getFaqs();
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.context = context;

        styler = new ViewStyler(context, level);

        // Tinted once with the styler's icon colour and shared by every row, so binding does no
        // bitmap work.
        moreBitmap = ImageUtils.getTintedBitmap(context, R.drawable.faqs_more, styler.getIconColor());

    }

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FaqViewHolder(inflater.inflate(R.layout.faqs_card, parent, false));
    }

    @Override
    public void onBindViewHolder(FaqViewHolder holder, int position) {
        // position indexes the same list whose size getItemCount reports.
        ContentSection section = faqs.getItems().get(position);
        String question = section.getTitle();

        holder.questionView.setText(question);
        // Stored on the holder because its click listener is created once per holder and must act
        // on whichever entry is bound now.
        holder.faq = section;

        String answer = section.getContent();

        // Both branches set visibility because holders are recycled. A holder that hid an empty
        // answer must show it again when it is rebound to an entry with content.
        if (StringUtils.isEmpty(answer)) {
            holder.answerView.setVisibility(View.GONE);
        } else {
            holder.answerView.setVisibility(View.VISIBLE);
            holder.answerView.setText(answer);
        }

        // As with the answer, both branches set visibility so that a recycled holder does not keep
        // the previous row's icon state.
        if (section.hasSections()) {
            holder.moreButton.setImageBitmap(moreBitmap);
            holder.moreLayout.setVisibility(View.VISIBLE);
        } else {
            holder.moreLayout.setVisibility(View.GONE);
        }

        // Runs on every bind, after the texts are set.
        holder.styleCard();
    }

    @Override
    public int getItemCount() {
        if (faqs != null) {
            return faqs.getItems().size();
        }
        return 0;
    }

    public class FaqViewHolder extends BaseViewHolder {
        public final TextView questionView;
        public final TextView answerView;
        private final ImageView moreButton;
        private final View moreLayout;
        private final View card;
        public ContentSection faq;

        public FaqViewHolder(final View view) {
            super(view);
            this.questionView = (TextView)  view.findViewById(R.id.title);
            this.card = view.findViewById(R.id.card);
            this.answerView = (TextView) view.findViewById(R.id.content);
            this.moreButton = (ImageView) view.findViewById(R.id.more_button);
            this.moreLayout = view.findViewById(R.id.more_layout);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the entry bound at click time, not the one bound when the listener was
                    // created.
                    if (faq.hasSections()) {
                        Intent intent = new Intent(context, FaqModalActivity.class);
                        // FaqModalActivity parses the "faq_tab" extra back into a ContentSection,
                        // so the entry travels as its toString text.
                        new IntentBuilder(intent).put("level", level)
                                .put("faq_tab", faq.toString())
                                .build();
                        context.startActivity(intent);
                    }
                }
            });
        }

        public void styleCard() {
            // The answer view goes in the first list and the question view in the second. Keep
            // that order when adding views.
            styler.styleCard(card, Arrays.asList(answerView), Arrays.asList(questionView));
        }
    }
}
