/*
 * Shows the filter choices for one agenda feature and reports the user's pick. loadContent parses
 * the current selection from the "filter" argument, loads the agenda through SessionRepository,
 * and builds a FilterAdapter with that selection preset. Reset clears the adapter's selection.
 * Apply posts a FilterChangedEvent with the selected tracks and locations on the default EventBus.
 */
package io.aida.plato.activities.agenda;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import de.greenrobot.event.EventBus;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.model.AgendaData;
import io.aida.plato.model.LabelList;
import io.aida.plato.model.LocationList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.FragmentCallback;
import io.aida.plato.repository.SessionRepository;
import io.aida.plato.util.JsonUtils;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * The agenda's filter overlay: the tracks and locations of the agenda (FilterAdapter), opened with
 * the current selection (argument "filter": {"tracks": "[...]", "locations": "[...]"}). Apply
 * posts the selection as a FilterChangedEvent; reset clears it.
 */
public class SessionsFilterFragment extends BaseFragment {

    private RecyclerView list;
    private Button reset;
    private Button apply;
    /**
     * Stays null until the agenda has loaded. Both buttons check it, so taps made before then do
     * nothing.
     */
    private FilterAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.sessions_filter;
    }

    @Override
    protected void findViews() {
        list = (RecyclerView) getView().findViewById(R.id.list);
        reset = (Button) getView().findViewById(R.id.reset);
        apply = (Button) getView().findViewById(R.id.apply);
        reset.setText(translator.translate("agenda_filter.labels.reset"));
        apply.setText(translator.translate("agenda_filter.labels.apply"));
    }

    @Override
    protected void bindListeners() {
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    adapter.reset();
                }
            }
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    EventBus.getDefault().post(new FilterChangedEvent(adapter.getSelectedTracks(), adapter.getSelectedLocations()));
                }
            }
        });
    }

    @Override
    protected void applyTheme() {
        theme.styleBackground(getView());
        theme.styleButtons(Arrays.asList(reset, apply));
    }

    @Override
    protected void loadContent() {
        JSONObject filter = JsonUtils.parse(getArguments().getString("filter"));
        // Each list is kept inside the filter as a JSON string rather than an array, hence the
        // second parse. A missing key falls back to "[]", meaning an empty selection.
        final LabelList tracks = new LabelList(JsonUtils.parseArray(JsonUtils.getString(filter, "tracks", "[]")));
        final LocationList locations = new LocationList(JsonUtils.parseArray(JsonUtils.getString(filter, "locations", "[]")));
        String featureId = getArguments().getString("feature_id");
        new SessionRepository(getActivity(), featureId, level).load(new FragmentCallback<AgendaData>(this) {
            @Override
            protected void onResult(boolean success, AgendaData agenda) {
                // The load answers asynchronously. If the view is gone by then, no adapter is
                // built and the list is left untouched.
                if (!isActive()) {
                    return;
                }
                adapter = new FilterAdapter(getActivity(), agenda, level, "", tracks, locations);
                list.setLayoutManager(new LinearLayoutManager(getActivity()));
                list.setAdapter(adapter);
                // The same adapter feeds the sticky section headers, so the rows and their headers
                // come from one source.
                list.addItemDecoration(new StickyHeaderDecoration(adapter));
                // Hides the progress view now that the list has its adapter.
                onContentLoaded();
            }
        });
    }
}
