/*
 * A scheduled job that appends the device's current position to today's attendance record while
 * the user is still punched in. onStartJob checks the record once before asking for a single
 * location fix. It checks again when the fix arrives, since the user may punch out in between. The
 * fix is added to the record's location list and saved. The job is then finished with no
 * reschedule, whether or not anything was written.
 */
package io.aida.plato.background;

import android.location.Location;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import io.aida.plato.Level;
import io.aida.plato.model.Attendance;
import io.aida.plato.repository.AttendanceStore;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

import java.util.Date;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recurring job of a punched-in attendance: adds a location fix ({time, lat, lng}) to today's
 * record of the feature while it is not punched out. Extras: platform_id, domain_id,
 * organisation_id, feature_id.
 */
public class AttendanceLocationService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters job) {
        Level level = Level.of(job.getExtras().getString("platform_id"), job.getExtras().getString("domain_id"),
                job.getExtras().getString("organisation_id"));
        final AttendanceStore store = new AttendanceStore(this, job.getExtras().getString("feature_id"), level);
        // Computed once, so the callback writes to the same day's record even if the fix arrives
        // after the day has changed.
        final String todayId = DateUtils.formatDayId(new Date());
        Attendance today = store.findById(todayId);
        if (today == null || today.getPunchOutTime() != null) {
            // False tells the dispatcher that no work is pending, so jobFinished is not needed on
            // this path.
            return false;
        }
        SmartLocation.with(this).location().oneFix().start(new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                Attendance attendance = store.findById(todayId);
                if (location != null && attendance != null && attendance.getPunchOutTime() == null) {
                    try {
                        JSONObject fix = new JsonBuilder()
                                .put("time", System.currentTimeMillis())
                                .put("lat", location.getLatitude())
                                .put("lng", location.getLongitude())
                                .build();
                        // The record is copied through its JSON text and only "location" is
                        // replaced, so the other fields stay as stored.
                        JSONObject record = JsonUtils.parse(attendance.toString());
                        record.put("location", attendance.getLocationData().add(fix).build());
                        store.save(new Attendance(record));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Called after every fix, even a skipped one or one whose save threw, to release
                // the job; false asks for no retry.
                jobFinished(job, false);
            }
        });
        // True keeps the job open until jobFinished runs in the location callback.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // False means a stopped job is not rescheduled.
        return false;
    }
}
