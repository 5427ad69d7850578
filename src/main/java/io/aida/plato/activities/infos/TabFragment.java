/*
 * Shows one info tab as a vertical list of section cards. It rebuilds its ContentSection in
 * onCreate from the "tab" JSON text and "tab_belongs_to" key that InfoFragment.setupTabs puts in
 * its arguments. loadContent then fills the list through a SectionAdapter styled with the
 * inherited theme.
 */
package io.aida.plato.activities.infos;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.model.ContentSection;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class TabFragment extends BaseFragment {

    private RecyclerView sectionList;
    private ContentSection tabInfo;

    @Override
    protected int getLayoutResId() {
        return R.layout.tab_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments must be set; setupTabs fills them from the section's toString text and
        // getKey.
        tabInfo = new ContentSection(JsonUtils.parse(getArguments().getString("tab")), getArguments().getString("tab_belongs_to"));
    }

    @Override
    public void findViews() {
        sectionList = (RecyclerView) getView().findViewById(R.id.sections);
    }

    @Override
    public void bindListeners() {
    }

    @Override
    public void applyTheme() {

    }

    @Override
    protected void loadContent() {
        setupSections();
        // Sections come from arguments, not the network, so the content counts as loaded once the
        // adapter is set.
        onContentLoaded();
    }

    protected void setupSections() {
        sectionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The inherited theme serves as the ViewStyler that styles each card.
        sectionList.setAdapter(new SectionAdapter(getActivity(), tabInfo.getSections(), theme));
    }
}
