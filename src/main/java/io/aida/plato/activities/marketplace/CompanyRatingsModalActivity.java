/*
 * Lists the ratings of one company, fetched by company id with a new CompanyRepository on each
 * load. Each rating JSON object becomes a row with the stars and user name as the title and the
 * review as the second line. The empty text tells either that there are no ratings or that the
 * load failed. The action button is hidden because the modal only reads.
 */
package io.aida.plato.activities.marketplace;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Company;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.CompanyRepository;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.JsonUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ratings of one company (extras "level", "company" JSON): stars and who gave them, with the
 * review below.
 */
public class CompanyRatingsModalActivity extends ModalActivity {

    private View container;
    private RecyclerView list;
    private TextView emptyView;
    private Company company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionButton();
    }

    @Override
    public void findViews() {
        // The company parsed here gives the id that loadContent passes to loadRatings, so
        // findViews must run first.
        company = new Company(JsonUtils.parse(extras.getString("company")));
        container = findViewById(R.id.container);
        list = (RecyclerView) findViewById(R.id.list);
        emptyView = (TextView) findViewById(R.id.empty);
        list.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void applyTheme() {
        theme.styleBackground(container);
        theme.styleTexts(Arrays.asList(emptyView));
    }

    @Override
    public void loadContent() {
        new CompanyRepository(this, level).loadRatings(company.getId(), new ResultCallback<JSONArray>() {
            @Override
            public void onResult(boolean success, JSONArray ratings) {
                if (isFinishing()) {
                    return;
                }
                // Hidden on success and failure alike, so the spinner never stays up after a
                // result.
                findViewById(R.id.progress).setVisibility(View.GONE);
                TextRowAdapter adapter = new TextRowAdapter(CompanyRatingsModalActivity.this, theme);
                // The success check sits in the loop condition, so ratings is not read at all when
                // the load failed.
                for (int i = 0; success && i < ratings.length(); i++) {
                    JSONObject rating = ratings.optJSONObject(i);
                    // Missing keys become empty strings. Example: rating "4" and user_name "guest"
                    // give the title "4★ guest"; with no rating it is "★ guest".
                    adapter.add(JsonUtils.getString(rating, "rating", "") + "\u2605 " + JsonUtils.getString(rating, "user_name", ""),
                            JsonUtils.getString(rating, "review", ""));
                }
                list.setAdapter(adapter);
                // The text is picked by outcome but shown only when there are no rows; a failed
                // load always has none, so its message appears.
                emptyView.setText(success ? "No ratings yet" : "Unable to load ratings");
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onActionClicked() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.company_list;
    }

    @Override
    protected String getTitleText() {
        return translator.translate("marketplace.company.actions.see_reviews");
    }
}
