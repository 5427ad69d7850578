/*
 * Binds each ProfileNote of the shared ProfileNoteList to a recycled card row, reading the list by
 * position on every bind and count. The list is not copied, so any change to it needs the
 * RecyclerView to be notified. Each holder keeps the note it was last bound to, and its click
 * listener, made once per holder, reads that note at tap time. A tap sends the level, the note's
 * JSON string and the feature id to the annotating screen.
 */
package io.aida.plato.activities.my_contacts;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.model.ProfileNote;
import io.aida.plato.model.ProfileNoteList;
import io.aida.plato.model.User;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;

import java.util.Arrays;
import java.util.Collections;

/**
 * The contacts of a tab: name, company and job title, notes. A tap opens the contact to annotate
 * it (AddContactModalActivity).
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

    /**
     * Used both to inflate rows and to start the contact screen from a row tap.
     */
    private final Context context;
    private final ProfileNoteList contacts;
    private final Level level;
    private final String featureId;
    private final LayoutInflater inflater;
    private final ViewStyler styler;

    public ContactAdapter(Context context, ProfileNoteList contacts, Level level, String featureId) {
        this.context = context;
        this.contacts = contacts;
        this.level = level;
        this.featureId = featureId;
        this.inflater = LayoutInflater.from(context);
        this.styler = new ViewStyler(context, level);
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(inflater.inflate(R.layout.my_contact_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        ProfileNote contact = contacts.get(position);
        User user = contact.getUser();
        holder.contact = contact;
        holder.name.setText(user.getFullName());
        // Designation and company are joined with ", " only when both are non-empty. Otherwise the
        // company is shown if present, else the designation, which may itself be empty. For
        // example "CTO" and "Acme" give "CTO, Acme", while an empty designation and "Acme" give
        // "Acme".
        String details = StringUtils.isNotEmpty(user.getDesignation()) && StringUtils.isNotEmpty(user.getCompany())
                ? user.getDesignation() + ", " + user.getCompany()
                : StringUtils.isNotEmpty(user.getCompany()) ? user.getCompany() : user.getDesignation();
        holder.details.setText(details);
        holder.notes.setText(contact.getNotes());
        // GONE rather than INVISIBLE, so a contact without notes leaves no blank line in its card.
        holder.notes.setVisibility(StringUtils.isNotEmpty(contact.getNotes()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView details;
        final TextView notes;
        /**
         * Reassigned on every bind, so after a holder is recycled its tap opens the newly shown
         * contact, not the one it was created for.
         */
        ProfileNote contact;

        ContactViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            details = (TextView) view.findViewById(R.id.details);
            notes = (TextView) view.findViewById(R.id.notes);
            // Styling runs once per holder at creation rather than per bind, since the styler
            // depends only on the level given to the adapter.
            styler.styleCard(view, Arrays.asList(name, details, notes), Collections.<View>emptyList());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AddContactModalActivity.class);
                    new IntentBuilder(intent).put("level", level).put("contact", contact.toString())
                            .put("feature_id", featureId).build();
                    context.startActivity(intent);
                }
            });
        }
    }
}
