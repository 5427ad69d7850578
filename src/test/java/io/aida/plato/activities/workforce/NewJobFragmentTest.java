/*
 * Tests the customer's new-job request screen. The first test fills the contact details, place,
 * job type, schedule, description and the three configured extra fields, sends the request and
 * reads the newest job from the server store's jobs collection. The second test checks the order
 * in which missing required inputs are refused and that blank optional ones are sent as empty
 * strings. Helpers open the screen signed in as Cara, reach extra fields by their position in the
 * additional-fields card, and answer the date dialog and then the time dialog.
 */
package io.aida.plato.activities.workforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.karumi.dexter.DexterActivity;

import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The customer's new job request (stubs/data: customer Cara, feature FS_MY_JOBS and its request config RC_REQUEST) against
 * the stand-in server.
 */
public class NewJobFragmentTest extends WorkforceTest {

    private static final String FEATURE = "FS_MY_JOBS";
    /**
     * Positions of the extra fields in the card, in config order, which is also the key order of
     * additional_fields in the sent job.
     */
    private static final int URGENCY = 0, ROOMS = 1, ACCESS_NOTES = 2;

    @Test
    public void sendsTheRequestFromTheCustomersJobsAndTheServerStoresTheJob() throws Exception {
        openCustomerJobs().findViewById(R.id.request_new_job).performClick();
        NewJobModalActivity screen = open(nextScreen());
        // The contact fields fill in the background from the signed-in customer, so the test waits
        // for the name before reading them.
        waitUntil(() -> text(screen, R.id.name_edit).length() > 0);
        assertEquals("Cara Diaz|cara@example.org|+15550130", text(screen, R.id.name_edit) + "|" + text(screen, R.id.email_edit)
                + "|" + text(screen, R.id.phone_edit));
        pickPlace(screen, R.id.location_card, "5 Harbour Road", 52.5, 13.4);
        // Picking a place reveals the map.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.map_container).getVisibility());
        // Index 1 of the job type picker is sent as T_ELECTRICAL.
        pick(screen.findViewById(R.id.job_type), 1);
        // The month is zero-based as in DatePickerDialog, so 0 becomes 01 in the stored
        // scheduled_time.
        pickDateTime(screen, 2027, 0, 10, 14, 30);
        type(screen, R.id.description_edit, "The boiler leaks.");
        // Urgency index 1 is sent as "high", and the rooms slider at its end as "5".
        pick(extraField(screen, URGENCY), 1);
        slideToEnd(extraField(screen, ROOMS));
        ((TextView) extraField(screen, ACCESS_NOTES)).setText("Back door");
        click(screen, R.id.request);
        waitUntil(screen::isFinishing);

        assertEquals("New Request Sent", ShadowToast.getTextOfLatestToast());
        JsonObject job = lastJob();
        // Name, type, address, latitude and description are joined so one assert shows every
        // mismatch.
        assertEquals("Cara Diaz|T_ELECTRICAL|5 Harbour Road|52.5|The boiler leaks.", job.get("customer_name").getAsString()
                + "|" + job.get("job_type_id").getAsString() + "|" + job.getAsJsonObject("location").get("address").getAsString()
                + "|" + job.getAsJsonObject("location").get("lat").getAsDouble()
                + "|" + job.getAsJsonObject("localised_description").get("default_ln").getAsString());
        assertEquals("{\"urgency\":\"high\",\"rooms\":\"5\",\"access_notes\":\"Back door\"}", job.get("additional_fields").toString());
        // Only the date, hour and minute are checked; the rest of the stored string is not.
        assertTrue(job.get("scheduled_time").getAsString().startsWith("2027-01-10T14:30"));
    }

    @Test
    public void refusesAMissingRequiredFieldAndSendsBlankOptionalOnes() throws Exception {
        NewJobModalActivity screen = openAsCustomer();
        // The job count before the refused tries, used to prove none of them stored a job.
        int before = server.getStore().collection(configKey() + "/jobs").size();
        // The name is required, so its star shows; the e-mail is optional, so its star is hidden.
        assertEquals(View.VISIBLE + "|" + View.GONE, screen.findViewById(R.id.name_star).getVisibility() + "|"
                + screen.findViewById(R.id.email_star).getVisibility());
        // The refusals come one at a time in a fixed order: name, then location, then urgency.
        type(screen, R.id.name_edit, "");
        assertRefused(screen, "Please enter your name.");
        type(screen, R.id.name_edit, "Cara Diaz");
        assertRefused(screen, "Please pick the job's location.");
        pickPlace(screen, R.id.location_card, "5 Harbour Road", 52.5, 13.4);
        assertRefused(screen, "Urgency Please fill in the required fields.");
        assertEquals(before, server.getStore().collection(configKey() + "/jobs").size());

        // e-mail, description and access notes are not required: blank, the request goes
        pick(extraField(screen, URGENCY), 0);
        type(screen, R.id.email_edit, "");
        click(screen, R.id.request);
        waitUntil(screen::isFinishing);
        JsonObject job = lastJob();
        assertEquals(before + 1, server.getStore().collection(configKey() + "/jobs").size());
        // The blank e-mail and description are sent as empty strings, so the joined result is just
        // "|".
        assertEquals("|", job.get("customer_email").getAsString() + "|" + job.getAsJsonObject("localised_description").get("default_ln").getAsString());
        // The untouched rooms slider sends "1", and the blank access notes an empty string.
        assertEquals("{\"urgency\":\"low\",\"rooms\":\"1\",\"access_notes\":\"\"}", job.get("additional_fields").toString());
    }

    /** Sending is refused with the message, and the button can be tapped again. */
    private void assertRefused(Activity screen, String message) {
        ShadowToast.reset();
        click(screen, R.id.request);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.request).isEnabled());
        assertFalse(screen.isFinishing());
    }

    /** The request screen as the customer jobs screen opens it. */
    private NewJobModalActivity openAsCustomer() {
        downloadConfig();
        signIn("+15550130", "1234");
        NewJobModalActivity screen = Robolectric.buildActivity(NewJobModalActivity.class, new Intent(app, NewJobModalActivity.class)
                .putExtra("level", level).putExtra("feature_id", FEATURE)).setup().get();
        waitUntil(() -> text(screen, R.id.name_edit).length() > 0);
        return screen;
    }

    /**
     * The newest job is taken to be the last one in the stored collection.
     */
    private JsonObject lastJob() {
        JsonArray jobs = server.getStore().collection(configKey() + "/jobs");
        return jobs.get(jobs.size() - 1).getAsJsonObject();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The editor of the configured extra field at that position. */
    private static View extraField(Activity screen, int position) {
        return ((ViewGroup) screen.findViewById(R.id.additional_fields_card)).getChildAt(position).findViewById(R.id.label_edit);
    }

    /** The date dialog, then the time dialog. */
    private static void pickDateTime(Activity screen, int year, int month, int day, int hour, int minute) {
        click(screen, R.id.scheduled_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
