/*
 * Lets the user pick categories for a company and save them. onCreate parses the company and its
 * current categories from JSON arguments, then loadContent fetches all filter categories and shows
 * them through a FilterItemAdapter. That adapter shares, and edits in place, the same
 * selectedFilters collection. The apply button sends the company back with that collection as its
 * categories and, on success, opens EditCompanyModalActivity with the returned company and closes
 * this screen. onCreate must run before loadContent, since the loader and repository are built
 * there, and findViews must run before a load result fills filterList.
 */
package io.aida.plato.activities.marketplace;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.ToastUtils;
import io.aida.plato.model.CategoryCollection;
import io.aida.plato.model.Company;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.CompanyRepository;
import io.aida.plato.repository.FilterLoader;
import io.aida.plato.repository.ResultCallback;

import java.util.Arrays;

public class EventFilterFragment extends BaseFragment {

    private RecyclerView filterList;
    private FilterItemAdapter adapter;
    private View backgroundView;
    private FloatingActionButton filterButton;
    private Button applyButton;
    private FilterLoader filterLoader;
    /**
     * Seeded from the "categories" argument and never reassigned, so the adapter's toggles land
     * here without any copying back.
     */
    private CategoryCollection selectedFilters ;
    private CompanyRepository companyUpdater;
    private Company company;

    @Override
    protected int getLayoutResId() {
        return R.layout.event_filter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String jsonCategories = args.getString("categories");
        String jsonCompany = args.getString("company");
        // Both arguments are read without a null check, so the fragment must be created with both
        // strings set.
        company = new Company(JsonUtils.parse(jsonCompany));
        selectedFilters = new CategoryCollection(JsonUtils.parseArray(jsonCategories));
        // Both helpers take the activity, so they are built in onCreate, when the fragment is
        // already attached.
        filterLoader = new FilterLoader(this.getActivity(), level);
        companyUpdater = new CompanyRepository(this.getActivity(), level);
    }

    @Override
    public void findViews() {
        filterList = (RecyclerView) getView().findViewById(R.id.list);
        backgroundView =  getView().findViewById(R.id.background);
        filterButton =  (FloatingActionButton) getView().findViewById(R.id.filter_btn);
        applyButton =  (Button) getView().findViewById(R.id.apply);
    }

    @Override
    public void bindListeners() {
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection with the user's taps applied (the adapter's own is this same
                // object, but the adapter is null until the categories have loaded).
                // Every field except the categories is resent as read from the "company" argument.
                // The two nulls are passed as they stand.
                companyUpdater.updateCompany(company.getId(), company.getName(), company.getDescription(), company.getWebsite(), company.getEmail(), company.getPhone(),
                        selectedFilters, company.getAddress(), company.getLogo(), company.getCover(), null, null, new ResultCallback<Company>() {
                            @Override
                            public void onResult(boolean success, Company company) {
                                // When isActive() is false the answer is dropped, so no toast is
                                // shown and no screen is started.
                                if (isActive()) {
                                    if (success) {
                                        ToastUtils.showSuccess(getActivity(), "Company Updated");
                                        Intent modalIntent = new Intent(getActivity(), EditCompanyModalActivity.class);
                                        IntentBuilder intentBuilder = new IntentBuilder(modalIntent);
                                        // The edit screen receives the updated company as its
                                        // toString() text under "company", next to the level.
                                        intentBuilder.put("level", level)
                                                .put("company", company.toString());
                                        intentBuilder.build();
                                        // Finishing right after starting the edit screen takes
                                        // this screen off the back stack, so pressing back there
                                        // does not return here.
                                        getActivity().startActivity(modalIntent);
                                        getActivity().finish();
                                    } else {
                                        ToastUtils.showError(getActivity(), "Updating Company Failed");
                                    }
                                }

                            }
                        });
            }
        });
    }

    public void loadData() {

    }

    @Override
    public void applyTheme() {
        // The floating button gets the primary color and the clear-filter icon tinted with the
        // theme's icon color; the apply button goes through the shared button styler.
        theme.styleBackground(backgroundView);
        filterButton.setColorNormal(theme.getPrimaryColor());

        filterButton.setIconDrawable(new BitmapDrawable(getResources(),
                ImageUtils.getTintedBitmap(getActivity(), R.drawable.floating_clear_filter, theme.getIconColor())));

        theme.styleButtons(Arrays.asList(applyButton));
    }

    @Override
    protected void loadContent() {
        // loadData is empty, so the filter list is only loaded through loadContent.
        loadFilters();
    }

    protected void loadFilters() {
        filterLoader.loadFilterCategories(new ResultCallback<CategoryCollection>() {
            @Override
            public void onResult(boolean success, CategoryCollection filterCategoryCollection) {
                // A failed load (no list) or a late answer leaves the screen as it is.
                if (!success || !isActive()) {
                    return;
                }
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                // The adapter is handed selectedFilters itself, so its check marks start from the
                // company's current categories.
                adapter = new FilterItemAdapter(getActivity(), filterCategoryCollection, level, selectedFilters);
                filterList.setLayoutManager(layoutManager);
                filterList.setHasFixedSize(true);
                // Each successful load builds a fresh adapter and sets the list up again.
                filterList.setAdapter(wrapAdapter(adapter));
                onContentLoaded();
            }
        });
    }
}
