/*
 * Lists the reports that a jobs feature offers to the current user and opens the one chosen.
 * loadContent reads the feature's config, filters its reports for the signed-in user, inflates a
 * row for each report and styles all rows at once. findViews hides the modal's action button, so
 * the report rows are the only way forward.
 */
package io.aida.plato.activities.workforce.reports;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.activities.workforce.reports.excel.JobReportModalActivity;
import io.aida.plato.model.JobReport;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.ConfigLoader;
import io.aida.plato.util.IntentBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The reports of a jobs feature (extra "feature_id") that the user may see, one row each; a tap
 * opens the report (JobReportModalActivity).
 */
public class CustomerReportSelectionModalActivity extends ModalActivity {

    private LinearLayout reports;
    /**
     * Kept beside the layout so that all rows can be styled in one call.
     */
    private final List<TextView> rows = new ArrayList<>();

    @Override
    public void findViews() {
        reports = (LinearLayout) findViewById(R.id.reports);
        hideActionButton();
    }

    @Override
    public void loadContent() {
        final String featureId = extras.getString("feature_id");
        // Both are cleared, so a second load replaces the rows instead of adding to them.
        reports.removeAllViews();
        rows.clear();
        for (final JobReport report : new ConfigLoader(this, featureId, level, false).getData().getReports()
                .forUser(new AttendeeStore(this, level).getCurrentUser())) {
            // Inflated against the list for its layout params, then added by hand below.
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.report_item, reports, false);
            row.setText(report.getName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The report travels as its JSON string, together with the feature id.
                    Intent intent = new Intent(CustomerReportSelectionModalActivity.this, JobReportModalActivity.class);
                    new IntentBuilder(intent).put("level", level)
                            .put("feature_id", featureId)
                            .put("job_report", report.toString())
                            .build();
                    startActivity(intent);
                }
            });
            reports.addView(row);
            rows.add(row);
        }
        theme.styleTexts(rows);
    }

    @Override
    public void applyTheme() {
        theme.styleBackground(findViewById(R.id.container));
    }

    @Override
    protected String getTitleText() {
        return translator.translate("job.labels.view_reports");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.report_selection;
    }

    @Override
    protected void onActionClicked() {
        enableAction();
    }
}
