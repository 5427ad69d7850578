/*
 * Lists the subsections of one FAQ entry vertically. The entry arrives as JSON text under
 * "faq_tab" in the fragment arguments. onCreate parses it once, and loadContent hands its sections
 * to a SectionAdapter. refresh is empty, so the list is built only through loadContent.
 */
package io.aida.plato.activities.faqs;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.infos.SectionAdapter;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.model.ContentSection;
import io.aida.plato.util.JsonUtils;

public class FaqListFragment extends BaseFragment {

    private RecyclerView list;
    private ContentSection faqTab;
    private SectionAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Needs arguments that hold "faq_tab". The entry is built with the same "faq" second
        // argument that FaqModalActivity uses.
        faqTab = new ContentSection(JsonUtils.parse(args.getString("faq_tab")), "faq");
    }


    @Override
    public void refresh() {

    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void findViews() {
        list = (RecyclerView) getView().findViewById(R.id.list);
    }

    private void setupList() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Uses the sections parsed in onCreate and never reloads them.
        adapter = new SectionAdapter(getActivity(), faqTab.getSections(), theme);
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);
        // The base class wraps the adapter before it is set on the list.
        list.setAdapter(wrapAdapter(adapter));
    }

    @Override
    public void applyTheme() {
        theme.styleBackground(getView());
    }

    @Override
    protected void loadContent() {
        // The list is set up before onContentLoaded, so the content is in place when loading is
        // reported as done.
        setupList();
        onContentLoaded();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.faq;
    }
}
