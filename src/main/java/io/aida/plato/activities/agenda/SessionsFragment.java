/*
 * Shows the agenda sessions of one feature. They are loaded through SessionRepository when the
 * base fragment calls loadContent(), optionally limited to one date and, in "my sessions" mode, to
 * sessions the user is attending. Between onViewCreated and onDestroyView it listens on the
 * default EventBus: filter and search events store the new criteria and pass them to the adapter,
 * and session post events add to the list in "my sessions" mode. Filter state lives in fields, so
 * criteria received before the load finishes are applied when the adapter is built.
 */
package io.aida.plato.activities.agenda;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.greenrobot.event.EventBus;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.model.AgendaData;
import io.aida.plato.model.EntityList;
import io.aida.plato.model.LabelList;
import io.aida.plato.model.LocationList;
import io.aida.plato.model.Session;
import io.aida.plato.model.SessionInfo;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.FragmentCallback;
import io.aida.plato.repository.SessionRepository;
import io.aida.plato.repository.SessionRsvpRepository;
import io.aida.plato.util.AccessChecker;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoadCallback;
import io.aida.plato.util.views.RecyclerViews;

import java.util.Date;

public class SessionsFragment extends BaseFragment {

    private RecyclerView list;
    private String featureId;
    private SessionsAdapter adapter;
    private View loadingContainer;
    private LabelList filterTracks = new LabelList();
    private LocationList filterLocations = new LocationList();
    private String searchQuery = "";
    private Date date;
    private SessionRepository loader;
    private EntityList<Session> sessions;
    private LinearLayoutManager layoutManager;
    private boolean mySessionsOnly = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing arguments bundle makes getArguments() return null, so this fragment must be
        // created with arguments.
        Bundle args = this.getArguments();
        this.featureId = args.getString("feature_id");
        String dateString = args.getString("date");
        if( dateString != null) {
            // The date is optional; when it is absent, no date filter is applied in loadSessions.
            this.date = DateUtils.parseDate(dateString);
        }
        this.mySessionsOnly = args.getBoolean("my_sessions", false);
        // Created in onCreate, before any view exists, so it is ready by the time loadContent()
        // runs.
        loader = new SessionRepository(getActivity(), featureId, level);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sessions;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered once the view exists and unregistered in onDestroyView, so events arrive only
        // while the list views are set.
        EventBus.getDefault().register(this);
    }

    /**
     * Stores the filters even when no adapter exists yet; loadSessions applies them once it builds
     * the adapter.
     */
    public void onEvent(FilterChangedEvent event) {
        this.filterTracks = event.tracks;
        this.filterLocations = event.locations;
        applyFilters();
    }

    /**
     * A session RSVP'd is added to a "my sessions" list; the agenda's lists have it already.
     */
    public void onEvent(PostEvent event) {
        if(event.type.equals("Session") && mySessionsOnly) {
            // The event payload is parsed as JSON into a new Session.
            Session newSession = new Session(JsonUtils.parse(event.payload));
            // An event that comes before loading finishes is dropped, since there is no adapter to
            // add it to.
            if(adapter!=null) {
                adapter.addSession(newSession);
            }
        }
    }

    public void onEvent(QueryEvent event) {
        searchQuery = event.query;
        applyFilters();
    }

    @Override
    public void onDestroyView(){
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void refresh() {
        // The list shows its adapter's sessions again (the layout manager stays as it is).
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void findViews() {
        this.list = (RecyclerView) getView().findViewById(R.id.list);
        this.loadingContainer = getView().findViewById(R.id.loading_container);
        // Hidden up front; nothing in this class shows it again.
        this.loadingContainer.setVisibility(View.GONE);
        RecyclerViews.configure(this.list);
    }

    private void loadSessions() {

        loader.load(new FragmentCallback<AgendaData>(this) {
            @Override
            public void onResult(boolean success, AgendaData payload) {
                sessions = payload;
                // Each load creates a fresh layout manager and adapter.
                layoutManager = new LinearLayoutManager(getActivity());

                // The date filter runs first, so "my sessions" is also limited to that date.
                if( date != null ){
                    sessions = sessions.filterByDate(date);
                }

                // Without access, "my sessions" shows none (the callback below does not run).
                final EntityList<Session> all = sessions;
                // Starts the "my sessions" list empty so that only the access callback can fill
                // it.
                if (mySessionsOnly) {
                    sessions = new AgendaData();
                }
                AccessChecker.checkAccess(getActivity(), level, new LoadCallback() {
                    @Override
                    public void onLoaded() {
                        // Keeps only the sessions the user has signed up for.
                        if( mySessionsOnly ){
                            SessionRsvpRepository rsvpRepository = new SessionRsvpRepository(getActivity(), featureId, level);
                            AgendaData filtered = new AgendaData();
                            for ( Session session : all) {
                                // A session with no RSVP record (null info) is left out, as is one
                                // that is not marked as attending.
                                SessionInfo info = rsvpRepository.getInfo(session.getId());
                                if( info != null && info.isAttending()) {
                                    filtered.add(session);
                                }
                            }
                            sessions = filtered;
                        }
                    }
                });

                adapter = new SessionsAdapter(getActivity(), sessions, level, featureId);
                list.setLayoutManager(layoutManager);
                list.setHasFixedSize(true);
                // The list gets the wrapped adapter, while filters, added sessions and refresh go
                // to the inner adapter.
                list.setAdapter(wrapAdapter(adapter));

                // Applies criteria stored earlier, including any that arrived through events
                // before the load finished.
                adapter.setFilters(filterTracks, filterLocations, searchQuery);
                onContentLoaded();
            }
        });

    }

    @Override
    public void applyTheme() {
        this.theme.styleBackground(this.getView());
    }

    @Override
    public void bindListeners() {

    }

    public void applyFilters() {
        // Before the first load there is no adapter, so only the fields keep the new criteria.
        if( adapter != null ) {
            adapter.setFilters(filterTracks, filterLocations, searchQuery);
        }
    }

    @Override
    protected void loadContent() {
        loadSessions();
    }
}
