/*
 * Shows a DocumentCollection as cards with each document's title, coloured by a ViewStyler built
 * for the given level. Tapping a card sends the document's URL to the system in an ACTION_VIEW
 * intent, so whichever app handles that URL opens it.
 */
package io.aida.plato.activities.exhibitors;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.model.Document;
import io.aida.plato.model.DocumentCollection;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.Arrays;
import java.util.Collections;

/**
 * A company's documents by title; a tap opens the document's URL.
 */
public class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.DocumentViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private final DocumentCollection documents;
    private final ViewStyler styler;

    public DocumentListAdapter(Context context, DocumentCollection documents, Level level) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.documents = documents;
        this.styler = new ViewStyler(context, level);
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DocumentViewHolder(inflater.inflate(R.layout.document_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int position) {
        final Document document = documents.get(position);
        holder.title.setText(document.getTitle());
        // Styling and the click listener are both set on every bind because holders are recycled.
        // The new listener captures this position's document and replaces the one from the
        // holder's previous bind.
        styler.styleCard(holder.card, Arrays.asList(holder.title), Collections.<View>emptyList());
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Which activity opens depends on the URL's scheme. If no installed app handles
                // it, startActivity throws ActivityNotFoundException.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(document.getUrl())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    /**
     * Holds the card, which takes the styling and the clicks, and its title text.
     */
    static class DocumentViewHolder extends BaseViewHolder {
        final View card;
        final TextView title;

        DocumentViewHolder(View view) {
            super(view);
            card = view.findViewById(R.id.card);
            title = (TextView) view.findViewById(R.id.title);
        }
    }
}
