/*
 * Lists the signed-in user's company requests in one direction, chosen once from the arguments in
 * findViews. loadContent asks the company repository for that direction's messages. If the
 * fragment is still active, it fills a new TextRowAdapter with a title and message per request and
 * sets the empty label to the matching text. It then reports the content as loaded.
 */
package io.aida.plato.activities.marketplace;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.model.CompanyMessage;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.CompanyRepository;
import io.aida.plato.repository.ResultCallback;

import java.util.Arrays;
import java.util.List;

/**
 * The signed-in user's company requests: with the argument "to_my_companies" those sent to the
 * user's companies ("In Requests"), without it those the user sent ("Out Requests").
 */
public class CompanyMessagesFragment extends BaseFragment {
    private View container;
    private RecyclerView list;
    private TextView emptyView;
    /**
     * Read once in findViews; loadContent uses it both for the request and for how each title is
     * built.
     */
    private boolean toMyCompanies;

    @Override
    protected int getLayoutResId() {
        return R.layout.company_list;
    }

    @Override
    protected void findViews() {
        // No arguments, or no flag, means outgoing requests.
        toMyCompanies = getArguments() != null && getArguments().getBoolean("to_my_companies", false);
        container = getView().findViewById(R.id.container);
        list = (RecyclerView) getView().findViewById(R.id.list);
        emptyView = (TextView) getView().findViewById(R.id.empty);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void applyTheme() {
        theme.styleBackground(container);
        theme.styleTexts(Arrays.asList(emptyView));
    }

    @Override
    protected void loadContent() {
        new CompanyRepository(getActivity(), level).loadMessages(toMyCompanies, new ResultCallback<List<CompanyMessage>>() {
            @Override
            public void onResult(boolean success, List<CompanyMessage> messages) {
                // The answer can arrive after the fragment has gone; its views and activity may no
                // longer be usable then, so the result is dropped.
                if (!isActive()) {
                    return;
                }
                // On failure the adapter stays empty, so earlier rows are replaced and the error
                // text shows.
                TextRowAdapter adapter = new TextRowAdapter(getActivity(), theme);
                if (success) {
                    for (CompanyMessage message : messages) {
                        // Incoming requests say who sent them to which company; outgoing ones
                        // name the company they went to.
                        String title = toMyCompanies ? message.getSenderName() + " \u2192 " + message.getCompany().getName() : message.getCompany().getName();
                        adapter.add(title, message.getMessage());
                    }
                }
                list.setAdapter(adapter);
                emptyView.setText(success ? "No requests yet" : "Unable to load requests");
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                // Called on both outcomes, after the list and empty label are in place.
                onContentLoaded();
            }
        });
    }
}
