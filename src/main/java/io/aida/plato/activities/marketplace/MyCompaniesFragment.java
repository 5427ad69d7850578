package io.aida.plato.activities.marketplace;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.model.Company;
import io.aida.plato.model.User;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AttendeeStore;

import java.util.Arrays;

/**
 * "My Offerings": the companies that the signed-in user's profile lists, with their descriptions.
 */
public class MyCompaniesFragment extends BaseFragment {
    private View container;
    private RecyclerView list;
    private TextView emptyView;

    @Override
    protected int getLayoutResId() {
        return R.layout.company_list;
    }

    @Override
    protected void findViews() {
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
        User user = new AttendeeStore(getActivity(), level).getCurrentUser();
        TextRowAdapter adapter = new TextRowAdapter(getActivity(), theme);
        if (user != null) {
            for (Company company : user.getCompanies()) {
                adapter.add(company.getName(), company.getDescription());
            }
        }
        list.setAdapter(adapter);
        emptyView.setText("No companies yet");
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        onContentLoaded();
    }
}
