/*
 * Keeps the signed-in user's meeting slot requests in sync between the server and a local
 * AppointmentStore, and ties each request's confirmation state to scheduled reminders. Each
 * network method first reads the current user from attendeeStore and builds a level-scoped URL. On
 * success it writes the server's answer into an AppointmentStore keyed by the current user's id
 * and the other user's id. Confirmed requests get two reminders through scheduleReminders.
 * Requests that disappear or are cancelled lose them through cancelReminders, which must use the
 * same tag, id and receiver classes. Every callback receives false with null data when no user is
 * signed in or the request fails.
 */
package io.aida.plato.repository;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.crashlytics.android.Crashlytics;
import com.koushikdutta.ion.builder.Builders;

import io.aida.plato.Level;
import io.aida.plato.store.AppointmentStore;
import io.aida.plato.components.reminders.ReminderScheduler;
import io.aida.plato.activities.book_appointments.SendMeetingMorningReminder;
import io.aida.plato.activities.book_appointments.SendMeetingReconfirmationReminder;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.model.Appointment;
import io.aida.plato.model.AppointmentList;
import io.aida.plato.model.User;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingRequestRepository {

    private final Context context;
    private final Level level;

    /**
     * Supplies the signed-in user whose id keys every cache lookup here and whose credentials go
     * on every request.
     */
    private final AttendeeStore attendeeStore;

    public MeetingRequestRepository(Context context, Level level) {
        this.context = context;
        this.level = level;
        attendeeStore = new AttendeeStore(context, level);
    }

    /**
     * Reads only the local cache for the conversation with attendee. It returns null, not an empty
     * list, when nobody is signed in, unlike getSlotRequests.
     */
    public AppointmentList findSlotRequests(User attendee) {

        User user = attendeeStore.getCurrentUser();

        if(user == null) {
            return null;
        }
        return new AppointmentStore(context, level, user.getId(), attendee.getId()).load();
    }


    /**
     * Downloads the requests involving userId and reconciles them with the cache in two passes:
     * server items are inserted or updated, then cached items the server no longer returns are
     * removed. Example: cached {A unconfirmed, B confirmed} and server {A confirmed, C
     * unconfirmed} give A updated with reminders scheduled, C inserted without reminders, and B
     * removed with its reminders cancelled. The callback gets the server list, not the merged
     * cache.
     */
    public void fetchSlotRequests(final String userId, final ResultCallback<AppointmentList> callback) {

        User user = attendeeStore.getCurrentUser();

        if(user == null) {
            callback.onResult(false, null);
            return;
        }

        // Example: userId 5 gives users/5/slot_requests, made absolute by level.getJsonUrl.
        String url = level.getJsonUrl(String.format("users/%s/slot_requests", userId));
        ApiRequests.request(context.getApplicationContext(), user).load(url).asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String data) {

                // Loaded inside the callback, so the comparison uses the cache as it stands when
                // the response arrives.
                AppointmentStore store = new AppointmentStore(context, level, user.getId(), userId);
                AppointmentList stored = store.load();
                AppointmentList fresh = new AppointmentList(JsonUtils.parseArray(data));

                //Cache new values
                for(Appointment appointment : fresh) {

                    Appointment storedAppointment = stored.findById(appointment.getId());

                    if(storedAppointment != null) {
                        // The update is addressed by the cached item's record id, located through
                        // the server item's id.
                        store.update(appointment, storedAppointment.getRecordId(), true);

                        //Schedule reminder if confirmed
                        if(!storedAppointment.isConfirmed() && appointment.isConfirmed()) {
                            // Reminders are scheduled only on the change from unconfirmed to
                            // confirmed, so refetching an already confirmed request does not
                            // schedule them a second time.
                            scheduleReminders(appointment);
                        }
                    } else {
                        store.insert(appointment, true);

                        //Schedule reminder if confirmed
                        if(appointment.isConfirmed()) {
                            scheduleReminders(appointment);
                        }
                    }
                }

                //Remove deleted values
                for(Appointment appointment : stored) {

                    Appointment freshAppointment = fresh.findById(appointment.getId());

                    if(freshAppointment == null) {
                        // Only confirmed items had reminders scheduled, so only those get them
                        // cancelled on removal.
                        store.remove(appointment, appointment.getRecordId());
                        if(appointment.isConfirmed()) {
                            cancelReminders(appointment);
                        }
                    }
                }

                callback.onResult(true, fresh);
            }
        });
    }

    /**
     * Posts the appointment to the slot of appointment.getUserId() as form parameters, then caches
     * the created copy the server returns and schedules its reminders if it is already confirmed.
     */
    public void requestSlot(final Appointment appointment, final ResultCallback<Appointment> callback) {

        User user = attendeeStore.getCurrentUser();

        if(user == null) {
            callback.onResult(false, null);
            return;
        }
        // Example: user 5 and slot 9 give users/5/slots/9/slot_requests.
        String url = level.getJsonUrl(String.format("users/%s/slots/%s/slot_requests", appointment.getUserId(), appointment.getSlotId()));

        Builders.Any.B request = ApiRequests.request(context.getApplicationContext(), user).post(url);

        try {
            // Relies on toString producing JSON text. Each top-level key becomes one form body
            // parameter holding getString's text of its value. If parsing fails, the trace is
            // printed and the request is still sent with whatever parameters were set before the
            // failure.
            JSONObject appointmentJson = new JSONObject(appointment.toString());

            Iterator<String> keys = appointmentJson.keys();

            while(keys.hasNext()) {
                String key = keys.next();
                request.setBodyParameter(key, appointmentJson.getString(key));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String data) {

                Appointment created = new Appointment(JsonUtils.parse(data));
                // The callback fires before the cache insert and the reminder scheduling, so code
                // run from it does not yet see the new item in the store.
                callback.onResult(true, created);

                //Cache
                AppointmentStore store = new AppointmentStore(context, level, user.getId(), appointment.getUserId());
                store.insert(created, true);

                //Schedule reminder if confirmed
                if(created.isConfirmed()) {
                    scheduleReminders(created);
                }
            }
        });
    }

    /**
     * Schedules two reminders for a request unless it is already reconfirmed: a reconfirmation
     * reminder a day before the start and a morning reminder at 07:00 on the meeting day. Example:
     * a start at 14:00 gives 14:00 the previous day and 07:00 the same day. The bundle carries the
     * level, plus the user and the request as their toString text, for the receivers.
     */
    public void scheduleReminders(Appointment slotRequest) {

        if(slotRequest.isReconfirmed()) {
            return;
        }

        ReminderScheduler reminderScheduler = new ReminderScheduler(context);

        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("user", slotRequest.getUser().toString());
        bundle.putString("slot_request", slotRequest.toString());

        Date meetingTime = slotRequest.getStart();
        // DAY_IN_MILLIS is 24 hours, so a meeting at 10:30 gets its reconfirmation reminder at 10:30
        // the day before.
        long dayBeforeMeetingTime = meetingTime.getTime() - DateUtils.DAY_IN_MILLIS;
        // Built from the start's year, month and day in the default time zone, dropping its time
        // of day and setting 07:00.
        Date morningTime = new Date(meetingTime.getYear(), meetingTime.getMonth(), meetingTime.getDate(), 7, 0);

        // Both reminders share the tag and the request id and differ only in receiver class, which
        // is how cancelReminders finds each one.
        reminderScheduler.schedule(new Date(dayBeforeMeetingTime), "AIDA_MEETING_NOTIFICATION", slotRequest.getId(), SendMeetingReconfirmationReminder.class, bundle);
        reminderScheduler.schedule(new Date(morningTime.getTime()), "AIDA_MEETING_NOTIFICATION", slotRequest.getId(), SendMeetingMorningReminder.class, bundle);
    }

    /**
     * Cancels both reminders by the same tag, request id and receiver classes that
     * scheduleReminders used.
     */
    public void cancelReminders(Appointment slotRequest) {

        ReminderScheduler reminderScheduler = new ReminderScheduler(context);

        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("user", slotRequest.getUser().toString());
        bundle.putString("slot_request", slotRequest.toString());

        reminderScheduler.cancel("AIDA_MEETING_NOTIFICATION", slotRequest.getId(), SendMeetingReconfirmationReminder.class);
        reminderScheduler.cancel("AIDA_MEETING_NOTIFICATION", slotRequest.getId(), SendMeetingMorningReminder.class);
    }

    /**
     * Posts a cancel for the request. On success it cancels the reminders and removes the cached
     * copy found by the server's id, using that copy's record id. A request missing from the cache
     * is only logged, and the callback still reports success with the server's reply.
     */
    public void cancelSlotRequest(final Appointment slotRequest, final ResultCallback<Appointment> callback) {

        User user = attendeeStore.getCurrentUser();

        if(user == null) {
            callback.onResult(false, null);
            return;
        }

        String url = level.getJsonUrl(String.format("users/%s/slots/%s/slot_requests/%s/cancel", slotRequest.getUserId(), slotRequest.getSlotId(), slotRequest.getId()));
        ApiRequests.request(context.getApplicationContext(), user).post(url).asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String data) {

                Appointment cancelled = new Appointment(JsonUtils.parse(data));
                AppointmentStore store = new AppointmentStore(context, level, user.getId(), slotRequest.getUserId());
                AppointmentList cachedAppointments = store.load();
                Appointment cachedAppointment = cachedAppointments.findById(cancelled.getId());

                //Cancel reminders regardless
                cancelReminders(cancelled);

                if(cachedAppointment != null) {
                    store.remove(cancelled, cachedAppointment.getRecordId());
                } else {
                    Crashlytics.log("Cancelled a non present request " + slotRequest.toString());
                }
                callback.onResult(true, cancelled);
            }
        });
    }

    /**
     * Posts a reconfirm and overwrites the cached copy with the server's reply, located by id as
     * in cancelSlotRequest. Reminders are left untouched here; scheduleReminders would skip a
     * reconfirmed request anyway.
     */
    public void reconfirmSlotRequest(final Appointment slotRequest, final ResultCallback<Appointment> callback) {

        User user = attendeeStore.getCurrentUser();

        if(user == null) {
            callback.onResult(false, null);
            return;
        }

        String url = level.getJsonUrl(String.format("users/%s/slots/%s/slot_requests/%s/reconfirm", slotRequest.getUserId(), slotRequest.getSlotId(), slotRequest.getId()));
        ApiRequests.request(context.getApplicationContext(), user).post(url).asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String data) {

                Appointment reconfirmed = new Appointment(JsonUtils.parse(data));
                AppointmentStore store = new AppointmentStore(context, level, user.getId(), slotRequest.getUserId());
                AppointmentList cachedAppointments = store.load();
                Appointment cachedAppointment = cachedAppointments.findById(reconfirmed.getId());

                if(cachedAppointment != null) {
                    store.update(reconfirmed, cachedAppointment.getRecordId(), true);
                } else {
                    Crashlytics.log("Reconfirmed a non present request " + slotRequest.toString());
                }
                callback.onResult(true, reconfirmed);
            }
        });
    }

    /**
     * Cache-only read for the conversation with userId. It yields an empty list when no user is
     * signed in.
     */
    public AppointmentList getSlotRequests(String userId) {

        User user = attendeeStore.getCurrentUser();

        if(user == null) {

            return new AppointmentList();
        }

        return new AppointmentStore(context, level, user.getId(), userId).load();
    }

    public AppointmentList getOwnSlotRequests() {

        User user = attendeeStore.getCurrentUser();

        if(user == null) {
            return new AppointmentList();
        }

        // An empty other-user id keys the user's own requests.
        return new AppointmentStore(context, level, user.getId(), "").load();
    }

    /**
     * Does nothing without a signed-in user. The cache key uses slotRequest's user id and record id.
     */
    public void saveSlotRequest(Appointment slotRequest) {

        User user = attendeeStore.getCurrentUser();

        if(user == null) {
            return;
        }

        new AppointmentStore(context, level, user.getId(), slotRequest.getUserId()).update(slotRequest, slotRequest.getRecordId(), true);
    }

    /**
     * Does nothing without a signed-in user. The cache key uses slotRequest's user id and record id.
     */
    public void deleteSlotRequest(Appointment slotRequest) {

        User user = attendeeStore.getCurrentUser();

        if(user == null) {
            return;
        }

        new AppointmentStore(context, level, user.getId(), slotRequest.getUserId()).remove(slotRequest, slotRequest.getRecordId());
    }
}
