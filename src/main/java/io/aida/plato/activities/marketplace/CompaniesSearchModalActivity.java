/*
 * Loads the level's companies once in loadContent and keeps them in companies. Each change to the
 * search field, and the load itself, calls showMatches. showMatches builds a fresh TextRowAdapter
 * from scratch and swaps it into the list. Matching combines the typed text with the optional
 * category id. The empty label shows the error text when loading fails and the no-results text
 * afterwards.
 */
package io.aida.plato.activities.marketplace;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Category;
import io.aida.plato.model.Company;
import io.aida.plato.model.CompanyList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.CompanyRepository;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.IntentBuilder;

import java.util.Arrays;
import java.util.Locale;

/**
 * Modal to find a marketplace company by name: the level's companies are loaded once and the list
 * shows those whose name contains the typed text. The title comes from the extra "title"; with the
 * extra "category_id" only the companies filed under that category are listed. A row opens the
 * company (CompanyModalActivity).
 */
public class CompaniesSearchModalActivity extends ModalActivity {
    private View container;
    private EditText searchField;
    private RecyclerView list;
    private TextView emptyView;
    /**
     * Null until the load succeeds; showMatches does nothing while it is null.
     */
    private CompanyList companies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionButton();
    }

    @Override
    public void findViews() {
        container = findViewById(R.id.container);
        searchField = (EditText) findViewById(R.id.search);
        list = (RecyclerView) findViewById(R.id.list);
        emptyView = (TextView) findViewById(R.id.empty);
        list.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void bindListeners() {
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke rescans every company.
                showMatches(s.toString());
            }
        });
    }

    @Override
    public void applyTheme() {
        theme.styleBackground(container);
        theme.applyInputStyle(Arrays.asList(searchField));
        theme.styleTexts(Arrays.asList(emptyView));
    }

    @Override
    public void loadContent() {
        new CompanyRepository(this, level).loadCompanies(new ResultCallback<CompanyList>() {
            @Override
            public void onResult(boolean success, CompanyList result) {
                if (success) {
                    companies = result;
                    // Applies whatever was typed while the load was running; until now those edits
                    // were ignored.
                    showMatches(searchField.getText().toString());
                } else {
                    // companies stays null here, so later typing leaves this message in place.
                    emptyView.setText("Unable to load companies");
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Matching ignores case; blank text matches every company. Nothing shows before the load.
     */
    private void showMatches(String text) {
        if (companies == null) {
            return;
        }
        // The default locale is used on both sides, so case folding matches for the current device
        // language.
        String query = text.trim().toLowerCase(Locale.getDefault());
        // A new adapter each time, so rows from an earlier query never linger.
        TextRowAdapter adapter = new TextRowAdapter(this, theme);
        String categoryId = extras.getString("category_id");
        for (final Company company : companies) {
            String name = company.getName() == null ? "" : company.getName();
            // A row needs both tests. With query "ac" and category "7", "Acme" shows only if one
            // of its categories has id "7"; with no category extra, the second test is skipped.
            if (name.toLowerCase(Locale.getDefault()).contains(query) && (categoryId == null || inCategory(company, categoryId))) {
                adapter.add(name, company.getDescription(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CompaniesSearchModalActivity.this, CompanyModalActivity.class);
                        // The company travels as its toString form under "company".
                        new IntentBuilder(intent).put("level", level).put("company", company.toString()).build();
                        startActivity(intent);
                    }
                });
            }
        }
        list.setAdapter(adapter);
        // Replaces any earlier load-error text; shown only when no company matched.
        emptyView.setText("No companies found");
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Linear scan of the company's categories. categoryId is the receiver of equals, so categories
     * without an id never match.
     */
    private static boolean inCategory(Company company, String categoryId) {
        for (Category category : company.getCategories()) {
            if (categoryId.equals(category.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.companies_search;
    }

    @Override
    protected String getTitleText() {
        // Falls back to "Search" when no title extra was passed.
        return extras.getString("title", "Search");
    }

    @Override
    protected void onActionClicked() {
    }
}
