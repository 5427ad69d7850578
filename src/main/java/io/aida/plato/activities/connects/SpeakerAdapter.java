/*
 * Lists speakers as tappable cards and narrows them with a text filter. speakers holds the full
 * list and is never changed here, while shown holds the subset on screen. getItemCount and
 * onBindViewHolder both read shown, so filter replaces shown and then notifies the adapter. Each
 * holder keeps the User it was last bound to, so the click listener set once in its constructor
 * opens the right speaker after the row is recycled.
 */
package io.aida.plato.activities.connects;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import agency.tango.android.avatarview.views.AvatarView;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.model.User;
import io.aida.plato.model.UserList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.AvatarLoader;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Speakers with avatar, name, designation and company; filter keeps those whose name, designation
 * or company contains the query. A tap opens the speaker (UserModalActivity).
 */
public class SpeakerAdapter extends RecyclerView.Adapter<SpeakerAdapter.SpeakerHolder> {

    private final Context context;
    private final UserList speakers;
    private final Level level;
    private final LayoutInflater inflater;
    private final ViewStyler theme;
    private UserList shown;

    public SpeakerAdapter(Context context, UserList speakers, Level level) {
        this.context = context;
        this.speakers = speakers;
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.theme = new ViewStyler(context, level);
        // Before any filter, shown holds speakers.copy(). Each filter call rebuilds shown from the
        // full speakers list, so a shorter query after a longer one widens the results again.
        this.shown = speakers.copy();
    }

    /**
     * Case-insensitive; a blank query shows everyone.
     */
    public void filter(String query) {
        // A null query becomes empty. The query is trimmed and lower-cased here and each field is
        // lower-cased in contains, so "  Ana " becomes "ana" and matches the company "Banana Ltd".
        String q = query == null ? "" : query.trim().toLowerCase();
        UserList result = new UserList();
        for (User speaker : speakers) {
            // A speaker is kept when any one of the three fields contains the query. A null field
            // never matches.
            if (q.isEmpty() || contains(speaker.getFullName(), q) || contains(speaker.getDesignation(), q)
                    || contains(speaker.getCompany(), q)) {
                result.add(speaker);
            }
        }
        // The whole list is redrawn, since the new subset can differ from the old one anywhere.
        shown = result;
        notifyDataSetChanged();
    }

    private static boolean contains(String text, String query) {
        return text != null && text.toLowerCase().contains(query);
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public SpeakerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SpeakerHolder(inflater.inflate(R.layout.speaker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SpeakerHolder holder, int position) {
        holder.bind(shown.get(position));
    }

    public class SpeakerHolder extends BaseViewHolder {
        private final View card;
        private final AvatarView image;
        private final TextView title;
        private final TextView subtitle;
        /**
         * Set in bind and read by the click listener. It stays null until the holder's first bind.
         */
        private User speaker;

        public SpeakerHolder(View view) {
            super(view);
            card = view.findViewById(R.id.card);
            image = (AvatarView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
            subtitle = (TextView) view.findViewById(R.id.subtitle);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserModalActivity.class);
                    new IntentBuilder(intent).put("level", level).put("user", speaker.toString()).build();
                    context.startActivity(intent);
                }
            });
        }

        void bind(User speaker) {
            this.speaker = speaker;
            title.setText(speaker.getFullName());
            // Only non-blank parts are joined: designation "CTO" and company "Acme" give "CTO,
            // Acme", a company alone gives just the company, and neither gives an empty subtitle.
            ArrayList<String> parts = new ArrayList<>();
            if (StringUtils.isNotBlank(speaker.getDesignation())) {
                parts.add(speaker.getDesignation());
            }
            if (StringUtils.isNotBlank(speaker.getCompany())) {
                parts.add(speaker.getCompany());
            }
            subtitle.setText(android.text.TextUtils.join(", ", parts));
            new AvatarLoader().load(image, speaker.getPhotoUrl(), speaker.getFirstName());
            // Styling runs on every bind, with no accent views.
            theme.styleCard(card, Arrays.asList(title, subtitle), new ArrayList<View>());
        }
    }
}
