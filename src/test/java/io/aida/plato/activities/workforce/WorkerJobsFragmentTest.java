/*
 * Tests the worker's jobs tab and its reports button. Tab 0 lists the two assigned jobs, and the
 * first opens a detail offering only the worker's transition, whose intent carries the job and
 * transition as JSON. A job posted on EventBus with the tag "JOB" then updates the open detail,
 * and tab 1 lists the done job. The second test opens the report from the button and reads its
 * state table once it fills.
 */
package io.aida.plato.activities.workforce;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import de.greenrobot.event.EventBus;

import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.activities.workforce.reports.excel.JobReportModalActivity;
import io.aida.plato.model.Job;
import io.aida.plato.model.JobRequestConfig;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The worker's jobs of a state and his reports (see WorkforceTest for the data).
 */
public class WorkerJobsFragmentTest extends WorkforceTest {

    @Test
    public void aJobOfTheStateOpensItsDetailWithTheWorkersTransitions() throws Exception {
        RecyclerView list = openWorkerTab(0);
        // Of the three jobs, only J1 and J2 are assigned.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Leaking kitchen tap", text(list.getChildAt(0), R.id.title));
        list.getChildAt(0).performClick();
        Intent detail = nextScreen();
        assertEquals("J1", detail.getStringExtra("item_id"));
        WorkerJobModalActivity job = open(detail);
        idle();
        // The detail's content lives in the fragment inside fragment_container.
        View shown = job.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        assertEquals("Leaking kitchen tap", text(shown, R.id.title));
        assertEquals("12 Elm Street", text(shown, R.id.location));
        ViewGroup transitions = shown.findViewById(R.id.transitions);
        // "Complete" (assigned -> done); the customer's "Sign off" starts from done, and is not the worker's
        assertEquals(1, transitions.getChildCount());
        assertEquals("Complete", text(transitions.getChildAt(0)));
        transitions.getChildAt(0).performClick();
        Intent transition = nextScreen();
        assertEquals(EditAdditionalJobFieldsActivity.class.getName(), nextScreenName(transition));
        // The extras parse back through the model classes; is_customer is read with a default of
        // true, so false proves it was set.
        assertEquals("TR_COMPLETE", new JobRequestConfig(JsonUtils.parse(transition.getStringExtra("job_transition"))).getId());
        assertEquals("J1", new Job(JsonUtils.parse(transition.getStringExtra("job"))).getId());
        assertEquals(false, transition.getBooleanExtra("is_customer", true));

        // the transition screen posts the job it moved on: the detail shows it, with no worker's transition left
        JSONObject done = JsonUtils.parse(transition.getStringExtra("job"));
        done.put("job_state", JsonUtils.parse("{\"id\": \"done\", \"name\": \"Done\"}"));
        EventBus.getDefault().post(new PostEvent(done.toString(), "JOB"));
        idle();
        assertEquals("Done", text(shown, R.id.state));
        // With the job done, no transition of the worker's is left on the detail.
        assertEquals(0, transitions.getChildCount());

        // the other state's tab lists the done job
        assertEquals("Blocked bathroom drain", text(openPage(1).getChildAt(0), R.id.title));
    }

    @Test
    public void theReportsButtonOpensTheWorkersReport() throws Exception {
        RecyclerView list = openWorkerTab(0);
        // The button sits in the tab's view, two levels above the list.
        View reports = ((View) list.getParent().getParent()).findViewById(R.id.show_reports_btn);
        assertEquals(View.VISIBLE, reports.getVisibility());
        reports.performClick();
        JobReportModalActivity report = open(nextScreen());
        TableLayout table = report.findViewById(R.id.table);
        // The table fills in the background, so the test waits for its first row.
        waitUntil(() -> table.getChildCount() > 0);
        assertEquals("Jobs by state", text(report.findViewById(R.id.title)));
        assertEquals("State", text(((TableRow) table.getChildAt(0)).getChildAt(0)));
        // his jobs by state: two assigned
        TableRow assigned = (TableRow) table.getChildAt(2);
        // Row 0 is the header; row 2 holds the assigned state with Wes's two jobs.
        assertEquals("Assigned", text(assigned.getChildAt(0)));
        assertEquals("2", text(assigned.getChildAt(1)));
    }
}
