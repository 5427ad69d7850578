/*
 * Loads a feature's FAQs through a FaqsRepository and lists them with FaqAdapter. loadContent
 * shows what the repository holds. refresh syncs, and the list is rebuilt from the repository only
 * when the synced data differs from the data last shown. Component events trigger the same
 * refresh. faqsData holds the data last shown and is the baseline for that comparison.
 */
package io.aida.plato.activities.faqs;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.components.events.ComponentEvent;
import io.aida.plato.model.FaqsData;
import io.aida.plato.repository.FaqsRepository;
import io.aida.plato.repository.FragmentCallback;
import io.aida.plato.repository.ResultCallback;

public class FaqsFragment extends BaseFragment {

    private RecyclerView list;
    private FaqAdapter adapter;
    private FaqsRepository repository;
    /**
     * Starts as an empty FaqsData so the first synced result can be compared without a null check.
     */
    private FaqsData faqsData = new FaqsData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String featureId = getArguments().getString("feature_id");
        // Needs "feature_id" in the arguments. level comes from the base class.
        repository = new FaqsRepository(getActivity(), featureId, level);
    }

    @Override
    public void refresh() {
        if (!isActive()) {
            // No view yet (a host refreshes its pages early): refreshed once it has one.
            onHostResume();
            return;
        }
        repository.sync(new ResultCallback<FaqsData>() {
            @Override
            public void onResult(boolean success, FaqsData faqsData) {
                // isActive is checked again because the sync can finish after the fragment has
                // lost its view.
                if (success && isActive()) {
                    // When the data is equal, the list keeps its current adapter.
                    if (!FaqsFragment.this.faqsData.equals(faqsData)) {
                        FaqsFragment.this.faqsData = faqsData;
                        // The synced result is stored first so the next sync compares against it.
                        // setupList then reloads the data from the repository rather than using
                        // this result directly.
                        setupList();
                    }
                }
            }
        });
    }

    @Override
    public void bindListeners() {
    }

    @Override
    public void findViews() {
        list = (RecyclerView) getView().findViewById(R.id.list);
    }

    private void setupList() {
        repository.load(new FragmentCallback<FaqsData>(this) {
            @Override
            public void onResult(boolean success, FaqsData result) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                faqsData = result;
                // With no FAQ collection, any earlier adapter stays on the list. onContentLoaded
                // still runs so that loading ends.
                if (faqsData.getFaqs() != null) {
                    adapter = new FaqAdapter(getActivity(), faqsData, level);
                    list.setLayoutManager(layoutManager);
                    list.setHasFixedSize(true);
                    list.setAdapter(wrapAdapter(adapter));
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
    public void onEvent(ComponentEvent event) {
        // Any component event starts a new sync.
        refresh();
    }

    /**
     * Shows what the repository holds now. Newer data arrives through refresh.
     */
    @Override
    protected void loadContent() {
        setupList();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.faqs;
    }
}
