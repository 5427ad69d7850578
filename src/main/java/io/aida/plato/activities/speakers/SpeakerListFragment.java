/*
 * Shows the speakers of one feature, given by the "feature_id" argument, as a searchable list.
 * loadContent first fills the list from the repository's load. refresh then asks the repository to
 * sync and loads again only when the synced list differs from the one shown. Each load builds a
 * new adapter and layout manager around the current speakers and signals onContentLoaded. The
 * search box filters whichever adapter is current, and any component event triggers a refresh.
 */
package io.aida.plato.activities.speakers;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import io.aida.plato.activities.connects.SpeakerAdapter;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.components.events.ComponentEvent;
import io.aida.plato.components.search.SearchCallback;
import io.aida.plato.components.search.SearchHelper;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.ViewUtils;
import io.aida.plato.util.views.RecyclerViews;
import io.aida.plato.model.UserList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.FragmentCallback;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.repository.SpeakerRepository;

public class SpeakerListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * Starts as an empty list, so the equality check in refresh has a value to compare before the
     * first load finishes.
     */
    private UserList speakers = new UserList();
    private LinearLayoutManager layoutManager;
    private SpeakerAdapter adapter;
    private SpeakerRepository featureLoader;
    private SearchHelper searchHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String featureId = getArguments().getString("feature_id");
        featureLoader = new SpeakerRepository(getActivity(), featureId, level);
    }

    @Override
    public void refresh() {
        // A host may ask before this screen was created; its own show loads then.
        if (!isActive()) {
            return;
        }
        // adapter stays null until the first load finishes. When it exists, the current rows are
        // redrawn before the sync starts.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        featureLoader.sync(new ResultCallback<UserList>() {
            @Override
            public void onResult(boolean success, UserList result) {
                // Failed syncs are dropped, and so are results that arrive after the fragment is
                // no longer active.
                if (!(success && isActive())) {
                    return;
                }
                // An equal list skips the reload, so a sync that changed nothing does not rebuild
                // the adapter.
                if (speakers.equals(result)) {
                    return;
                }
                loadSpeakers();
            }
        });
    }

    @Override
    public void findViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        RecyclerViews.configure(recyclerView);
        ViewUtils.styleAppBar((ViewGroup) getView().findViewById(R.id.appbarlayout));
    }

    @Override
    public void bindListeners() {
        searchHelper = new SearchHelper();
        searchHelper.setup(getActivity(), getView(), theme, false, new SearchCallback() {
            @Override
            protected void onQueryChanged(String query) {
                if (adapter != null) {
                    adapter.filter(query);
                }
            }

            @Override
            protected void onSearchClosed() {
            }

            @Override
            protected void onSearchCleared() {
                // Clearing goes through the same path as typing, with an empty query.
                onQueryChanged("");
            }
        });
    }

    public void hideKeyboard() {
        ImageUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onEvent(ComponentEvent event) {
        // Every component event triggers a full refresh, whatever its type.
        refresh();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.speakers;
    }

    @Override
    protected void loadContent() {
        loadSpeakers();
        // then from the server (a host may have asked before this view existed)
        refresh();
    }

    private void loadSpeakers() {
        featureLoader.load(new FragmentCallback<UserList>(this) {
            @Override
            public void onResult(boolean success, UserList result) {
                // A failed load keeps the speakers shown.
                if (success)
                    speakers = result;
                // A new layout manager and adapter are built on every load, success or not. The
                // adapter is wrapped by the base fragment before it is set on the list.
                layoutManager = new LinearLayoutManager(getActivity());
                adapter = new SpeakerAdapter(getActivity(), speakers, level);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(wrapAdapter(adapter));
                onContentLoaded();
            }
        });
    }

}
