/*
 * Sends a star rating and an optional review for one company. findViews parses the company whose
 * id onActionClicked sends. The action checks that at least one star is picked, posts the rounded
 * stars and trimmed review, then closes on success or shows the error and stays open.
 */
package io.aida.plato.activities.marketplace;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Company;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.CompanyRepository;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.ToastUtils;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Rates one company (extras "level", "company" JSON): stars and a review, sent with the action
 * button; the modal closes once the rating is stored.
 */
public class NewCompanyRatingModalActivity extends ModalActivity {

    private View container;
    private RatingBar ratingBar;
    private EditText reviewField;
    private Company company;

    @Override
    public void findViews() {
        company = new Company(JsonUtils.parse(extras.getString("company")));
        container = findViewById(R.id.container);
        ratingBar = (RatingBar) findViewById(R.id.rating);
        reviewField = (EditText) findViewById(R.id.review);
    }

    @Override
    public void applyTheme() {
        theme.styleBackground(container);
        theme.applyInputStyle(Arrays.asList(reviewField));
    }

    @Override
    protected void onActionClicked() {
        // Half stars are rounded to whole ones: 3.5 gives 4, while 0.4 gives 0 and is refused
        // below.
        int stars = Math.round(ratingBar.getRating());
        if (stars < 1) {
            ToastUtils.showWarning(this, "Pick a rating");
            // Re-enabled here because no request follows that would do it.
            enableAction();
            return;
        }
        // The review is trimmed and may be empty; only the stars are checked.
        new CompanyRepository(this, level).addRating(company.getId(), stars, reviewField.getText().toString().trim(), new ResultCallback<JSONObject>() {
            @Override
            public void onResult(boolean success, JSONObject rating) {
                // Re-enabled on both outcomes, so a failed send can be tried again.
                enableAction();
                if (success) {
                    ToastUtils.showSuccess(NewCompanyRatingModalActivity.this, "Rating added");
                    close();
                } else {
                    ToastUtils.showError(NewCompanyRatingModalActivity.this, "Adding rating failed");
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.new_company_rating;
    }

    @Override
    protected String getTitleText() {
        return translator.translate("marketplace.company.actions.add_rating");
    }
}
