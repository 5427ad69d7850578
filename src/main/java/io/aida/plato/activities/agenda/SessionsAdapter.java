/*
 * Backs the agenda's session list. It holds every session given to it plus a filtered copy, shown,
 * which is what the RecyclerView reads. The constructor, setFilters and addSession each rerun
 * applyFilters. That method tests each session with the static matches and then notifies the view,
 * so the list follows the current tracks, locations and query. Each row binds a session's title,
 * time range, location and track names, and opens that session's modal screen on a tap.
 */
package io.aida.plato.activities.agenda;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.common.BaseViewHolder;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.model.EntityList;
import io.aida.plato.model.Label;
import io.aida.plato.model.LabelList;
import io.aida.plato.model.LocationList;
import io.aida.plato.model.Session;
import io.aida.plato.model.User;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The sessions of a day (or of the user), in start order, narrowed by the selected tracks and
 * locations and the search text. A tap opens the session (FeatureItemModalActivity).
 */
public class SessionsAdapter extends RecyclerView.Adapter<SessionsAdapter.SessionHolder> {

    private final Context context;
    private final EntityList<Session> sessions;
    private final Level level;
    private final String featureId;
    private final LayoutInflater inflater;
    private final ViewStyler theme;
    /**
     * Holds the sessions that pass the current filters, in the order of sessions. Row positions
     * index into this list, not into sessions.
     */
    private List<Session> shown = new ArrayList<>();
    /**
     * Empty track and location lists and an empty query let every session through until setFilters
     * is called.
     */
    private LabelList tracks = new LabelList();
    private LocationList locations = new LocationList();
    private String query = "";

    public SessionsAdapter(Context context, EntityList<Session> sessions, Level level, String featureId) {
        this.context = context;
        this.sessions = sessions;
        this.level = level;
        this.featureId = featureId;
        this.inflater = LayoutInflater.from(context);
        this.theme = new ViewStyler(context, level);
        applyFilters();
    }

    /**
     * Keeps the filters and shows the sessions that pass them.
     */
    public void setFilters(LabelList tracks, LocationList locations, String query) {
        this.tracks = tracks;
        this.locations = locations;
        // A null query is stored as "", so matches treats it as blank and shows everything.
        this.query = query == null ? "" : query;
        applyFilters();
    }

    /**
     * A session posted while the list is shown.
     */
    public void addSession(Session session) {
        // The session goes into the full list, not into shown, so it appears only if it passes the
        // current filters.
        sessions.add(session);
        applyFilters();
    }

    /**
     * A session passes when it has one of the selected tracks (or none is selected), is held at one
     * of the selected locations (or none is selected), and its title, description, location or a
     * speaker's name contains the query (case-insensitive; a blank query matches all).
     */
    public static boolean matches(Session session, LabelList tracks, LocationList locations, String query) {
        // Example: with tracks {A} selected, a session with tracks B and A sets inTrack on A and
        // passes. A session with no tracks never sets it and fails.
        if (!tracks.isEmpty()) {
            boolean inTrack = false;
            for (Label track : session.getTracks()) {
                inTrack |= tracks.contains(track);
            }
            if (!inTrack) {
                return false;
            }
        }
        // Tracks and locations are checked before the query, so a text match cannot bring back a
        // session they excluded.
        if (!locations.isEmpty() && !locations.contains(session.getLocation())) {
            return false;
        }
        if (StringUtils.isBlank(query)) {
            return true;
        }
        // The query is trimmed and lowercased once; each text is lowercased as it is checked.
        // Example: " Keynote " becomes "keynote" and matches the title "Opening KEYNOTE".
        String q = query.trim().toLowerCase();
        // Title or description may be null; the loop below skips null texts instead of failing on
        // them.
        List<String> texts = new ArrayList<>(Arrays.asList(session.getTitle(), session.getDescription()));
        if (session.getLocation() != null) {
            texts.add(session.getLocation().getName());
        }
        for (User speaker : session.getSpeakers()) {
            texts.add(speaker.getFullName());
        }
        for (String text : texts) {
            if (text != null && text.toLowerCase().contains(q)) {
                return true;
            }
        }
        return false;
    }

    private void applyFilters() {
        List<Session> result = new ArrayList<>();
        for (Session session : sessions) {
            if (matches(session, tracks, locations, query)) {
                result.add(session);
            }
        }
        // A fresh list is built and swapped in, then a whole-data change is signalled so every
        // visible row is rebound.
        shown = result;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public SessionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SessionHolder(inflater.inflate(R.layout.session_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SessionHolder holder, int position) {
        holder.bind(shown.get(position));
    }

    public class SessionHolder extends BaseViewHolder {
        private final View card;
        private final TextView title;
        private final TextView time;
        private final TextView location;
        private final TextView tracksText;
        /**
         * Set by bind. The click listener is made once per holder and reads this field, so a
         * reused row opens the session it currently shows.
         */
        private Session session;

        public SessionHolder(View view) {
            super(view);
            card = view.findViewById(R.id.card);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);
            location = (TextView) view.findViewById(R.id.location);
            tracksText = (TextView) view.findViewById(R.id.tracks);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FeatureItemModalActivity.class);
                    new IntentBuilder(intent).put("level", level).put("feature_id", featureId)
                            .put("item_id", session.getId()).build();
                    context.startActivity(intent);
                }
            });
        }

        void bind(Session session) {
            this.session = session;
            title.setText(session.getTitle());
            // Example: start 09:30 and end 10:15 give "09:30 - 10:15"; no end gives "09:30". No
            // start gives an empty text even when there is an end.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            time.setText(session.getStart() == null ? "" : format.format(session.getStart())
                    + (session.getEnd() == null ? "" : " - " + format.format(session.getEnd())));
            location.setText(session.getLocation() == null ? "" : session.getLocation().getName());
            // Visibility is set on every bind because holders are reused. A row without a location
            // or tracks must hide views that a previous session showed.
            location.setVisibility(session.getLocation() == null ? View.GONE : View.VISIBLE);
            List<String> names = new ArrayList<>();
            for (Label track : session.getTracks()) {
                names.add(track.getTitle());
            }
            tracksText.setText(android.text.TextUtils.join(", ", names));
            tracksText.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
            theme.styleCard(card, Arrays.asList(title, time, location, tracksText), new ArrayList<View>());
        }
    }
}
