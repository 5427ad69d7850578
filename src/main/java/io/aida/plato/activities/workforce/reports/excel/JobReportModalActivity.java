/*
 * Fetches one job report from the server and draws it as a table. findViews parses the report from
 * the extras, and loadContent then puts its id in the request URL. A successful answer goes to
 * showTable, which builds a header row from "columns" and one row per entry of "rows" through row.
 * Every cell is collected so the theme styles them all in one call. The progress view hides on
 * either answer, and the no-data message covers both a failed request and an empty report.
 */
package io.aida.plato.activities.workforce.reports.excel;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.JobReport;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One report of a jobs feature (extras "feature_id", "job_report" = JobReport JSON) as a table:
 * the server computes it from the user's jobs (feature_selections/F/reports/R: "columns" and
 * "rows" of texts).
 */
public class JobReportModalActivity extends ModalActivity {

    private JobReport report;
    private TableLayout table;
    private TextView noData;
    private View progress;

    @Override
    public void findViews() {
        // Must run before loadContent and getTitleText, since both read report.
        report = new JobReport(JsonUtils.parse(extras.getString("job_report")));
        table = (TableLayout) findViewById(R.id.table);
        noData = (TextView) findViewById(R.id.no_data_message);
        progress = findViewById(R.id.progress);
        hideActionButton();
    }

    @Override
    public void applyTheme() {
        theme.styleBackground(findViewById(R.id.container));
    }

    @Override
    public void loadContent() {
        // The report id becomes a path below the feature's JSON URL; for example, id 7 gives
        // "reports/7".
        String url = level.getJsonUrl(extras.getString("feature_id"), "reports/" + report.getId());
        ApiRequests.request(this, new AttendeeStore(this, level).getCurrentUser()).load(url).asString().withResponse()
                .setCallback(new ApiCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        // Hidden on success and on error alike, so the spinner stops whichever way
                        // the request ends.
                        progress.setVisibility(View.GONE);
                        showTable(JsonUtils.parse(data));
                    }

                    @Override
                    protected void onError(int code, String description) {
                        progress.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                        noData.setText(translator.translate("job.message.report_failed"));
                    }
                });
    }

    private void showTable(JSONObject data) {
        // Clearing first keeps a second load from stacking a new table under the old one.
        table.removeAllViews();
        List<TextView> cells = new ArrayList<>();
        // The header row comes first, and its cells join the same list so the theme styles them
        // together with the body.
        table.addView(row(JsonUtils.getJSONArray(data, "columns"), cells));
        JSONArray rows = JsonUtils.getJSONArray(data, "rows");
        for (int i = 0; i < rows.length(); i++) {
            // An entry that is missing or is not an array still gets an empty TableRow, so table
            // rows stay aligned with the data's rows.
            table.addView(row(rows.optJSONArray(i) == null ? new JSONArray() : rows.optJSONArray(i), cells));
        }
        theme.styleTexts(cells);
        // With zero rows the message shows under the header row. The text is set either way, so it
        // is ready whenever the message is visible.
        noData.setVisibility(rows.length() == 0 ? View.VISIBLE : View.GONE);
        noData.setText(translator.translate("global.labels.no_jobs"));
    }

    private TableRow row(JSONArray values, List<TextView> cells) {
        TableRow row = new TableRow(this);
        for (int i = 0; i < values.length(); i++) {
            TextView cell = new TextView(this);
            // Padding is in pixels, 8 on each side.
            cell.setPadding(8, 8, 8, 8);
            cell.setText(JsonUtils.getString(values, i));
            row.addView(cell);
            cells.add(cell);
        }
        return row;
    }

    @Override
    protected String getTitleText() {
        // Available before the content loads, because findViews has already parsed the report.
        return report.getName();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.job_report;
    }

    @Override
    protected void onActionClicked() {
        enableAction();
    }
}
