/*
 * Exercises the worker's complete-job transition screen from start to end. It builds the screen
 * from the job config the way the worker's job list loads it, fills the configured fields, signs
 * through the signature screen, confirms the dialog and reads the job back from the server store.
 * Several tests change the stored config or job before calling openTransition, because the screen
 * reads both when it is built. The controller field keeps the last screen's lifecycle so a test
 * can tear it down. The offline test swaps AppConfig.baseUrl to an unreachable address and puts it
 * back so later calls reach the server.
 */
package io.aida.plato.activities.workforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.aida.plato.components.dialogpinners.SingleSpinner;
import io.aida.plato.components.slider.DiscreteSlider;
import io.aida.plato.model.CustomerJobsData;
import io.aida.plato.model.JobRequestConfig;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.ConfigLoader;
import io.aida.plato.repository.SyncManager;
import io.aida.plato.store.JobSyncStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The worker's "Complete job" transition of job J1 (stubs/data, see WorkforceTest: worker U10, feature FS_JOBS_ASSIGNED, transition
 * TR_COMPLETE: fields finished_on, skill (required), group "Work done" with parts_used and hours (required, 0-12);
 * rules: customer name and description optional, amount and signature required) against the stand-in server.
 */
public class EditAdditionalJobFieldsTest extends WorkforceTest {

    /**
     * The worker's assigned-jobs feature: it is both the feature_id extra and the id searched for
     * when offline mode is switched on.
     */
    private static final String FEATURE = "FS_JOBS_ASSIGNED";

    /** The last transition screen opened. */
    private ActivityController<EditAdditionalJobFieldsActivity> controller;

    /**
     * Starts from the assigned tab, where the first row is J1, whose detail offers "Complete" and
     * opens the transition screen with the fields of TR_COMPLETE.
     */
    @Test
    public void workerFillsSignsAndConfirmsAndTheServerKeepsTheDoneJob() throws Exception {
        RecyclerView list = openWorkerTab(0);
        list.getChildAt(0).performClick();
        WorkerJobModalActivity detail = open(nextScreen());
        // Lets the detail finish loading its transitions before they are read.
        idle();
        ViewGroup transitions = (ViewGroup) detail.findViewById(R.id.transitions);
        assertEquals("Complete", ((TextView) transitions.getChildAt(0)).getText().toString());
        transitions.getChildAt(0).performClick();
        EditAdditionalJobFieldsActivity screen = open(nextScreen());
        assertEquals("Complete job", ((TextView) screen.findViewById(R.id.act1)).getText().toString());
        // The row count before signing, compared afterwards to show that returning from the
        // signature screen neither rebuilds nor duplicates the configured rows.
        int rows = ((LinearLayout) screen.findViewById(R.id.default_fields)).getChildCount();
        // Amount, skill index 0 and three hours meet every required rule; they come back below as
        // 120.0, plumbing and 3.
        type(screen, R.id.amount_edit, "120");
        ((SingleSpinner) field(screen, "Skill used")).setSelected(0);
        ((EditText) field(screen, "Hours worked")).setText("3");

        sign(screen);
        // The amount typed before signing is still there after the signature result comes back.
        assertEquals(rows, ((LinearLayout) screen.findViewById(R.id.default_fields)).getChildCount());
        assertEquals("120", ((TextView) screen.findViewById(R.id.amount_edit)).getText().toString());

        confirm(screen);
        // Saving runs in the background, so the test waits for the screen to finish before reading
        // the server.
        waitUntil(screen::isFinishing);
        assertEquals("Complete job Successful!", ShadowToast.getTextOfLatestToast());
        JsonObject job = serverJob("J1");
        // State, amount, skill and hours are joined so one assert shows every mismatch; the amount
        // comes back as a double, so "120" reads as 120.0.
        assertEquals("done|120.0|plumbing|3", job.getAsJsonObject("job_state").get("id").getAsString() + "|"
                + job.get("amount").getAsDouble() + "|" + job.getAsJsonObject("additional_fields").get("skill").getAsString()
                + "|" + job.getAsJsonObject("additional_fields").get("hours").getAsString());
        assertTrue(job.get("signature_url").getAsString().endsWith(".png"));
        // The detail opened earlier shows the new state without being reopened.
        assertEquals("Done", ((TextView) detail.findViewById(R.id.state)).getText().toString());
    }

    /**
     * Each tap stops at the first broken rule, in this order: skill, hours, hours range, amount.
     * For example, 13 hours is over the 0-12 range and 12 passes.
     */
    @Test
    public void requiredRulesStopTheSubmitAndOptionalBlanksDoNot() {
        EditAdditionalJobFieldsActivity screen = openTransition();
        // The star follows the rules: it shows for the required amount and is hidden for the
        // optional customer name.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.amount_star).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.customer_name_star).getVisibility());

        assertEquals("Skill used Please fill in the required fields.", submitError(screen));
        ((SingleSpinner) field(screen, "Skill used")).setSelected(1);
        assertEquals("Hours worked Please fill in the required fields.", submitError(screen));
        ((EditText) field(screen, "Hours worked")).setText("13");
        assertEquals("Hours worked is out of range.", submitError(screen));
        ((EditText) field(screen, "Hours worked")).setText("12");
        assertEquals("Please enter the amount.", submitError(screen));

        type(screen, R.id.amount_edit, "80");
        // An empty customer name and a description of only a space are left in optional fields to
        // show they do not block the submit.
        type(screen, R.id.customer_name_edit, "");
        type(screen, R.id.description_edit, " ");
        // The reset makes sure a null toast below means no rule fired, not that an earlier toast
        // was lost.
        ShadowToast.reset();
        click(screen, R.id.act1);
        // With every rule met, the tap opens the confirmation dialog instead of an error toast.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Adds "rooms" to the first transition's field keys and stores "4" on J1. The slider opens at
     * position 3, one below the stored value, and sliding it to the end saves "5".
     */
    @Test
    public void aRangeFieldShowsItsStoredValueAndReachesItsMax() {
        JsonObject config = server.getStore().doc(configKey() + "/job_config").getAsJsonObject();
        // Only the key is added; the Rooms field itself, with its range, comes from the config's
        // fields list.
        config.getAsJsonArray("transitions").get(0).getAsJsonObject().getAsJsonArray("field_keys").add("rooms");
        serverJob("J1").getAsJsonObject("additional_fields").addProperty("rooms", "4");
        EditAdditionalJobFieldsActivity screen = openTransition();
        DiscreteSlider rooms = (DiscreteSlider) field(screen, "Rooms");
        assertEquals(3, rooms.getPosition());
        fill(screen);
        slideToEnd(rooms);
        confirm(screen);
        waitUntil(screen::isFinishing);
        assertEquals("5", serverJob("J1").getAsJsonObject("additional_fields").get("rooms").getAsString());
    }

    /**
     * Adds a field of data_type 6 labelled Site to the transition. Tapping it, with fine location
     * granted, registers one GPS request, and taking the screen through pause, stop and destroy
     * removes it.
     */
    @Test
    public void aLocationRequestStillWaitingForAFixEndsWithTheScreen() {
        JsonObject config = server.getStore().doc(configKey() + "/job_config").getAsJsonObject();
        config.getAsJsonArray("fields").add(new JsonParser().parse("{'key':'site','label':'Site','data_type':6}"));
        config.getAsJsonArray("transitions").get(0).getAsJsonObject().getAsJsonArray("field_keys").add("site");
        EditAdditionalJobFieldsActivity screen = openTransition();
        field(screen, "Site").performClick();
        allowPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE));
        assertEquals(1, gps.getLocationRequests(LocationManager.GPS_PROVIDER).size());
        // Ends the screen through the controller kept by openTransition; a zero count afterwards
        // shows the request is removed during teardown.
        controller.pause().stop().destroy();
        assertEquals(0, gps.getLocationRequests(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void offlineTransitionsAreSavedFinishAtOnceAndAreSyncedLater_onlineFailuresKeepTheForm() {
        // Online, the server unreachable: an error, the form stays as typed, and the next try goes through.
        EditAdditionalJobFieldsActivity screen = openTransition();
        fill(screen);
        // Keeps the real base URL so it can be restored; leaving the port-1 address would make
        // every later call in the test fail.
        String url = io.aida.plato.AppConfig.baseUrl;
        // A local address on port 1, where no server of the test listens, so the save fails as if
        // the server were unreachable.
        io.aida.plato.AppConfig.baseUrl = "http://127.0.0.1:1";
        ShadowToast.reset();
        confirm(screen);
        // Online, the failure keeps the screen open, hides the progress overlay and leaves the
        // typed amount of 75.
        assertEquals("Could not save the job. Please try again.", nextToast());
        assertFalse(screen.isFinishing());
        assertEquals(View.GONE, screen.findViewById(R.id.overlay).getVisibility());
        assertEquals("75", ((TextView) screen.findViewById(R.id.amount_edit)).getText().toString());
        io.aida.plato.AppConfig.baseUrl = url;
        // The failed try changed nothing on the server: J1 is still assigned.
        assertEquals("assigned", serverState("J1"));
        // The same form, sent again with the real URL, now goes through.
        confirm(screen);
        waitUntil(screen::isFinishing);
        assertEquals("done", serverState("J1"));

        // Offline mode, the server unreachable: saved on the device, the screen closes at once, the next sync sends it.
        JsonObject feature = null;
        // Finds this feature's entry in the stored app config by id; if none matches, feature
        // stays null and the next statement throws.
        for (JsonElement e : server.getStore().doc(configKey()).getAsJsonObject().getAsJsonArray("features")) {
            if (FEATURE.equals(e.getAsJsonObject().get("id").getAsString())) {
                feature = e.getAsJsonObject();
            }
        }
        // Offline mode is switched on in the server's config; openTransition downloads the config
        // again, so the new screen for J2 sees it.
        feature.getAsJsonObject("settings").addProperty("offline_enabled", true);
        screen = openTransition("J2");
        fill(screen);
        io.aida.plato.AppConfig.baseUrl = "http://127.0.0.1:1";
        ShadowToast.reset();
        confirm(screen);
        // Offline, the screen finishes straight away, with no wait, even though the server could
        // not be reached.
        assertTrue(screen.isFinishing());
        assertEquals("Complete job Failed to Sync, It is saved locally!", nextToast());
        // The transition is kept on the device as one unsynced entry.
        assertEquals(1, new JobSyncStore(app, level).unsynced().length());
        io.aida.plato.AppConfig.baseUrl = url;
        // The sync runs after the real URL is restored, and it works in the background, hence the
        // waits for the server state and for the local queue to empty.
        new SyncManager().sync(app, level);
        waitUntil(() -> "done".equals(serverState("J2")));
        assertEquals("done", serverState("J2"));
        waitUntil(() -> new JobSyncStore(app, level).unsynced().length() == 0);
        assertEquals(0, new JobSyncStore(app, level).unsynced().length());
    }

    /** The worker signed in, with the feature's job config kept as the worker's job list keeps it. */
    private CustomerJobsData openConfig() {
        downloadConfig();
        signIn("+15550120", "1234");
        Got<CustomerJobsData> config = new Got<>();
        new ConfigLoader(app, FEATURE, level, true).refresh(config);
        return config.await().data;
    }

    /** Opens J1's "Complete job" with the extras the worker's job screen gives it. */
    private EditAdditionalJobFieldsActivity openTransition() {
        return openTransition("J1");
    }

    private EditAdditionalJobFieldsActivity openTransition(String jobId) {
        // The first transition that starts from "assigned", which in the data is TR_COMPLETE.
        JobRequestConfig transition = openConfig().getTransitions().fromState("assigned").get(0);
        // The same extras the worker's job detail passes: the job and the transition as JSON
        // strings, and is_customer false.
        Intent intent = new Intent(app, EditAdditionalJobFieldsActivity.class).putExtra("level", level)
                .putExtra("feature_id", FEATURE).putExtra("job", serverJob(jobId).toString())
                .putExtra("is_customer", false).putExtra("job_transition", transition.toString());
        // setup takes the screen through create, start and resume; the controller is kept so a
        // test can end the screen later.
        controller = Robolectric.buildActivity(EditAdditionalJobFieldsActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Values that meet every required rule: amount 75, the first skill, two hours and a signature.
     */
    private void fill(EditAdditionalJobFieldsActivity screen) {
        type(screen, R.id.amount_edit, "75");
        ((SingleSpinner) field(screen, "Skill used")).setSelected(0);
        ((EditText) field(screen, "Hours worked")).setText("2");
        sign(screen);
    }

    /** Signs through SignatureModalActivity and hands its result back, as Android does. */
    private void sign(Activity screen) {
        click(screen, R.id.signature_container);
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        SignatureModalActivity signing = Robolectric.buildActivity(SignatureModalActivity.class, next).setup().get();
        View pad = ((ViewGroup) signing.findViewById(R.id.signature_pad)).getChildAt(0);
        // The three events share one down time and are 10 ms apart, forming one down-move-up
        // stroke from (10,10) through (60,40) to (90,70).
        long downTime = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 20, MotionEvent.ACTION_UP, 90, 70, 0));
        click(signing, R.id.save);
        assertTrue(signing.isFinishing());
        // Hands the result back the way Android does on return, so the screen receives the
        // signature in its result callback.
        shadowOf(screen).receiveResult(next, shadowOf(signing).getResultCode(), shadowOf(signing).getResultIntent());
        idle();
    }

    /**
     * Taps the action and then the dialog's positive button; idle runs the work the button posts.
     */
    private void confirm(Activity screen) {
        click(screen, R.id.act1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Resets the toast first so an old message is not read; returns null when the tap raises no
     * toast.
     */
    private String submitError(Activity screen) {
        ShadowToast.reset();
        click(screen, R.id.act1);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The input of the configured field with that label. */
    private static View field(Activity screen, String label) {
        ViewGroup fields = (ViewGroup) screen.findViewById(R.id.default_fields);
        for (int i = 0; i < fields.getChildCount(); i++) {
            TextView name = (TextView) fields.getChildAt(i).findViewById(R.id.label);
            if (name != null && label.equals(name.getText().toString())) {
                return fields.getChildAt(i).findViewById(R.id.label_edit);
            }
        }
        throw new AssertionError("no field " + label);
    }

    /**
     * Looks up the job with that id in the jobs collection stored at the level's jobs URL, and
     * fails the test when none matches.
     */
    private JsonObject serverJob(String id) {
        for (JsonElement e : stored(level.getJsonUrl("jobs")).getAsJsonArray()) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no job " + id);
    }

    private String serverState(String id) {
        return serverJob(id).getAsJsonObject("job_state").get("id").getAsString();
    }
}
