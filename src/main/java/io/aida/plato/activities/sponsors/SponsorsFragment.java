/*
 * Shows the sponsor list for one feature, named by the "feature_id" argument, through a
 * SponsorCategoryRepository. loadContent, and each successful sync that returns a changed list,
 * call loadSponsorList. That method asks the repository to load, then rebuilds the adapter, layout
 * manager, scroll helper and sticky header decoration around the result. refresh syncs only while
 * the fragment is active.
 */
package io.aida.plato.activities.sponsors;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.components.scroll.InfiniteScrollHelper;
import io.aida.plato.components.events.ComponentEvent;
import io.aida.plato.model.SponsorGroupList;
import io.aida.plato.repository.FragmentCallback;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.repository.SponsorCategoryRepository;

public class SponsorsFragment extends BaseFragment {

    private RecyclerView list;
    private SponsorCategoryRepository dataSource;
    private SponsorsAdapter adapter;
    /**
     * Starts empty, so refresh can compare against it before any load has finished.
     */
    private SponsorGroupList sponsors = new SponsorGroupList();
    private String featureId;
    private StickyHeaderDecoration headerDecoration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featureId = getArguments().getString("feature_id");
        dataSource = new SponsorCategoryRepository(getActivity(), featureId, level);
    }

    @Override
    public void refresh() {
        refresh(null);
    }

    @Override
    public void findViews() {
        list = (RecyclerView) getView().findViewById(R.id.list);
        // The loading indicator is hidden as soon as the views are found.
        getView().findViewById(R.id.loading_container).setVisibility(View.GONE);
    }

    private void loadSponsorList() {
        dataSource.load(new FragmentCallback<SponsorGroupList>(this) {
            @Override
            public void onResult(boolean success, SponsorGroupList sponsorList) {
                SponsorsFragment.this.sponsors = sponsorList;

                // The headerDecoration from the previous load is removed before a new one is
                // built. On the first load it is still null.
                list.removeItemDecoration(headerDecoration);
                list.removeAllViews();
                // The replaced list's scroll helper would otherwise keep loading pages for it.
                list.clearOnScrollListeners();

                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                // The scroll helper serves both as the adapter's CardListener and as a scroll
                // listener, paging through the same repository.
                InfiniteScrollHelper infiniteScrollHelper = new InfiniteScrollHelper(dataSource, getView(), layoutManager, true);
                adapter = new SponsorsAdapter(getActivity(), sponsors, infiniteScrollHelper, getView(), level, featureId);
                list.setLayoutManager(layoutManager);
                list.setHasFixedSize(true);
                list.setAdapter(wrapAdapter(adapter));
                list.addOnScrollListener(infiniteScrollHelper);

                // The decoration is built on the new adapter so its headers follow the new data.
                headerDecoration = new StickyHeaderDecoration(adapter);
                list.addItemDecoration(headerDecoration);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                onContentLoaded();
            }
        });
    }

    @Override
    public void applyTheme() {
        theme.styleBackground(getView());
    }

    @Override
    public void refresh(final ComponentEvent event) {
        if (!isActive()) {
            // No view yet (a host refreshes its pages early): refreshed once it has one.
            onHostResume();
            if (event != null) {
                // The event is completed at once so its caller is not left waiting.
                event.onComplete();
            }
            return;
        }
        dataSource.sync(new ResultCallback<SponsorGroupList>() {
            @Override
            public void onResult(boolean success, SponsorGroupList model) {
                if (event != null) {
                    // The event completes on every sync result, success or not, before any reload.
                    event.onComplete();
                }
                // An unchanged list skips the rebuild. A changed one is stored, then loaded from
                // the repository again, and that result replaces it.
                if (success && isActive() && !sponsors.equals(model)) {
                    sponsors = model;
                    loadSponsorList();
                }
            }
        });
    }

    @Override
    protected void loadContent() {
        loadSponsorList();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sponsors;
    }
}
