/*
 * One test walks a MeetingRequestRepository through its full cycle with user U2 against the test
 * server: fetch, request, cancel and reconfirm. After each step it checks that the server's
 * slot_requests collection and the repository's local getSlotRequests list agree. The fetch also
 * schedules reminder alarms, which are read through Robolectric's AlarmManager shadow.
 */
package io.aida.plato.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.aida.plato.ServerTest;
import io.aida.plato.model.Appointment;
import io.aida.plato.model.AppointmentList;
import io.aida.plato.server.JsonStore;
import io.aida.plato.util.JsonUtils;

import org.junit.Test;

public class MeetingRequestRepositoryTest extends ServerTest {

    /** Fetch (with reminders for the confirmed one), request, cancel and reconfirm slot requests with user U2. */
    @Test
    public void requestsSlotsAndKeepsThemInStep() {
        assertTrue(signIn("+15550100", "1234"));
        MeetingRequestRepository repository = new MeetingRequestRepository(app, level);
        Got<AppointmentList> fetched = new Got<AppointmentList>();
        repository.fetchSlotRequests("U2", fetched);
        assertTrue(fetched.await().success);
        // The fetch keeps its result locally, so getSlotRequests answers without another request.
        assertEquals(1, repository.getSlotRequests("U2").size());
        assertEquals("Max", repository.getSlotRequests("U2").get(0).getUser().getFirstName());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // After the fetch, two alarms are pending, the reminders for the confirmed request.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        Got<Appointment> requested = new Got<Appointment>();
        // The appointment names only target user, slot and start, so the requester comes from the
        // signed-in user (U1, asserted below).
        repository.requestSlot(new Appointment(JsonUtils.parse("{\"user_id\":\"U2\",\"slot_id\":\"SL2\",\"start\":\"2027-01-10T10:00:00Z\"}")), requested);
        requested.await();
        // The store's array reflects later changes too, so the same onServer reference is checked
        // again after the cancel.
        JsonArray onServer = server.getStore().collection(configKey() + "/slot_requests");
        JsonObject sent = JsonStore.find(onServer, requested.data.getId());
        assertEquals("U1", sent.get("requester_id").getAsString());
        assertEquals("SL2", sent.get("slot_id").getAsString());
        // The new request is unconfirmed and is added to the local list without a refetch, giving
        // 2.
        assertFalse(requested.data.isConfirmed());
        assertEquals(2, repository.getSlotRequests("U2").size());

        Got<Appointment> cancelled = new Got<Appointment>();
        repository.cancelSlotRequest(requested.data, cancelled);
        assertTrue(cancelled.await().success);
        // The cancel removes the request on the server and locally, leaving one each.
        assertEquals(1, onServer.size());
        assertEquals(1, repository.getSlotRequests("U2").size());

        Got<Appointment> reconfirmed = new Got<Appointment>();
        repository.reconfirmSlotRequest(repository.getSlotRequests("U2").get(0), reconfirmed);
        assertTrue(reconfirmed.await().success);
        // Reconfirming sets reconfirmed_status to 1 on stored record SR1 and marks the local copy
        // reconfirmed.
        assertEquals(1, JsonStore.find(onServer, "SR1").get("reconfirmed_status").getAsInt());
        assertTrue(repository.getSlotRequests("U2").get(0).isReconfirmed());
    }
}
