/*
 * Lists the companies in the current user's profile and opens the edit modal for one of them or
 * for a new one. loadContent reads the cached user from AttendeeStore and builds one row per
 * company, each wired to edit. onResume first asks the store to refresh the user and calls
 * refresh() when that finishes. edit passes the company as JSON, or an empty string for a new
 * company.
 */
package io.aida.plato.activities.marketplace;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.model.Company;
import io.aida.plato.model.User;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.IntentBuilder;

import java.util.Arrays;

/**
 * "My Offerings": the companies that the signed-in user's profile lists, with their descriptions.
 * A row opens the company for editing (EditCompanyModalActivity); "New company" opens it empty.
 * The list is read again from the platform each time the screen is shown.
 */
public class MyCompaniesFragment extends BaseFragment {
    private View container;
    private RecyclerView list;
    private TextView emptyView;
    private Button newCompany;

    @Override
    protected int getLayoutResId() {
        return R.layout.company_list;
    }

    @Override
    protected void findViews() {
        container = getView().findViewById(R.id.container);
        list = (RecyclerView) getView().findViewById(R.id.list);
        emptyView = (TextView) getView().findViewById(R.id.empty);
        newCompany = (Button) getView().findViewById(R.id.new_company);
        // Made visible only here; the ratings modal uses the same company_list layout without
        // touching this button.
        newCompany.setVisibility(View.VISIBLE);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void applyTheme() {
        theme.styleBackground(container);
        theme.styleTexts(Arrays.asList(emptyView));
        theme.styleButtons(Arrays.asList(newCompany));
    }

    @Override
    protected void bindListeners() {
        newCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit(null);
            }
        });
    }

    private void edit(Company company) {
        Intent intent = new Intent(getActivity(), EditCompanyModalActivity.class);
        // company.toString() gives the JSON the edit modal parses; null becomes an empty string
        // rather than a missing extra.
        new IntentBuilder(intent).put("level", level).put("company", company == null ? "" : company.toString()).build();
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shown again (e.g. back from editing): the user's companies are read again, as the
        // platform keeps them.
        new AttendeeStore(getActivity(), level).refreshUser(new ResultCallback<User>() {
            @Override
            public void onResult(boolean success, User user) {
                // refresh() is called on success and failure alike, so a failed fetch still leads
                // on with the user the store already holds.
                refresh();
            }
        });
    }

    @Override
    protected void loadContent() {
        // Reads only the user the store already holds; no request is made here.
        User user = new AttendeeStore(getActivity(), level).getCurrentUser();
        TextRowAdapter adapter = new TextRowAdapter(getActivity(), theme);
        // With no signed-in user the adapter stays empty and the "No companies yet" text shows.
        if (user != null) {
            for (final Company company : user.getCompanies()) {
                // The final loop variable lets each row's listener open its own company.
                adapter.add(company.getName(), company.getDescription(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        edit(company);
                    }
                });
            }
        }
        list.setAdapter(adapter);
        emptyView.setText("No companies yet");
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        // Reached after the list and empty text are set, whether or not there was a user.
        onContentLoaded();
    }
}
