/*
 * Drives the customer's "My jobs" tab through the WorkforceTest helpers, checking the job list and
 * the request button and then following the reports button. With two reports the button opens a
 * selection screen; with one left it opens that report directly. The second test edits the stored
 * job config before calling openCustomerJobs, because the tab downloads the config while it opens.
 */
package io.aida.plato.activities.workforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;

import io.aida.plato.activities.workforce.reports.CustomerReportSelectionModalActivity;
import io.aida.plato.activities.workforce.reports.excel.JobReportModalActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;

/**
 * The customer's jobs, her new-job request and her reports (see WorkforceTest for the data).
 */
public class CustomerJobsFragmentTest extends WorkforceTest {

    @Test
    public void theCustomersJobsOfferANewRequestAndTheSelectionOfSeveralReports() throws Exception {
        View page = openCustomerJobs();
        RecyclerView list = page.findViewById(R.id.list);
        // All three of Cara's jobs fill the list.
        assertEquals(3, list.getAdapter().getItemCount());
        View requestNewJob = page.findViewById(R.id.request_new_job);
        assertEquals(View.VISIBLE, requestNewJob.getVisibility());
        assertEquals("Request a new job", text(requestNewJob));
        requestNewJob.performClick();
        // The click only starts an intent; nextScreenName reads which activity it targets without
        // building that screen.
        assertEquals(NewJobModalActivity.class.getName(), nextScreenName(nextScreen()));

        page.findViewById(R.id.show_reports_btn).performClick();
        CustomerReportSelectionModalActivity selection = open(nextScreen());
        ViewGroup reports = selection.findViewById(R.id.reports);
        // Two reports are offered, and the child at index 1, the second, is "Status summary".
        assertEquals(2, reports.getChildCount());
        assertEquals("Status summary", text(reports.getChildAt(1)));
        reports.getChildAt(1).performClick();
        JobReportModalActivity report = open(nextScreen());
        assertEquals("Status summary", text(report.findViewById(R.id.title)));
    }

    @Test
    public void aSingleReportOpensDirectly() throws Exception {
        // The config document in the server store is changed before the tab loads it, so the
        // client sees the shortened report list.
        JsonArray reports = server.getStore().doc(configKey() + "/job_config").getAsJsonObject().getAsJsonArray("reports");
        // Dropping the element at index 2 leaves the customer's group one report, so the button
        // skips the selection screen and opens "My requests".
        reports.remove(2);
        View page = openCustomerJobs();
        page.findViewById(R.id.show_reports_btn).performClick();
        JobReportModalActivity report = open(nextScreen());
        assertEquals("My requests", text(report.findViewById(R.id.title)));
    }
}
