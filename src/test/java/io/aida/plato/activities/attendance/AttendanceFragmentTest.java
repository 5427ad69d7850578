/*
 * Exercises punch-in and punch-out on the attendance tab with a shadowed GPS provider. It checks
 * the button states, the location points stored in today's attendance record, and the punch-out
 * time shown. Each test builds a two-tab home from a server config, moves to the attendance page,
 * and reads the record back through AttendanceStore under today's day id. Main-looper time is
 * advanced to let periodic tracking run, and a fix delivered after punch-out checks that the
 * record and its punch-out time stay intact.
 */
package io.aida.plato.activities.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;

import io.aida.plato.ServerTest;
import io.aida.plato.activities.navigation.TopTabsNavigationActivity;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.model.Attendance;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AttendanceStore;
import io.aida.plato.util.DateUtils;

import java.time.Duration;
import java.util.Date;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AttendanceFragmentTest extends ServerTest {

    @Test
    public void punchInTracksTheLocationUntilPunchOut() throws JSONException {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enabling GPS and seeding a last known location gives the punch-in a fix to store as its
        // first point.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(52.52, 13.40));
        AttendanceFragment attendance = openAttendanceTab();
        assertTrue(attendance.getView().findViewById(R.id.punch_in).isEnabled());
        assertFalse(attendance.getView().findViewById(R.id.punch_out).isEnabled());

        attendance.getView().findViewById(R.id.punch_in).performClick();
        // Punch-in asks for fine location through a permission screen. Granting it here lets the
        // punch-in complete, after which the two buttons swap their enabled states.
        allowPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        assertFalse(attendance.getView().findViewById(R.id.punch_in).isEnabled());
        assertTrue(attendance.getView().findViewById(R.id.punch_out).isEnabled());
        // One point so far: the last known location taken at punch-in.
        assertEquals(1, today().getLocationData().build().length());

        // ten minutes later the tracking job adds where the user is then
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(52.53, 13.41));
        // 600 seconds is ten minutes of looper time, enough for one tracking run, which appends
        // the newer fix as entry 1 with latitude 52.53.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
        assertEquals(52.53, today().getLocationData().build().getJSONObject(1).getDouble("lat"), 0.0001);

        attendance.getView().findViewById(R.id.punch_out).performClick();
        idle();
        assertNotNull(today().getPunchOutTime());
        // The label shows exactly the punch-out string stored in the record.
        assertEquals(today().getPunchOutTime(), ((TextView) attendance.getView().findViewById(R.id.punch_out_time)).getText().toString());
        assertFalse(attendance.getView().findViewById(R.id.punch_out).isEnabled());
        // the fixes taken before punch out are kept, and none come after it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1800));
        // Thirty more minutes after punch-out still leave two points: the punch-in fix and the
        // ten-minute fix.
        assertEquals(2, today().getLocationData().build().length());
    }

    @Test
    public void aFixThatComesAfterThePunchOutKeepsIt() throws JSONException {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AttendanceFragment attendance = openAttendanceTab();
        attendance.getView().findViewById(R.id.punch_in).performClick();
        allowPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        attendance.getView().findViewById(R.id.punch_out).performClick();
        idle();
        assertNotNull(today().getPunchOutTime());

        // No last known location was seeded in this test. After the late fix is processed, the
        // record must hold exactly one point and keep its punch-out time.
        shadowOf(locations).simulateLocation(at(52.52, 13.40));
        idle();
        assertEquals(1, today().getLocationData().build().length());
        assertNotNull(today().getPunchOutTime());
    }

    private Attendance today() {
        // Builds a new store on each call and looks up the record whose id is today's date as
        // formatted by DateUtils, so each assertion reads what is currently saved.
        return new AttendanceStore(app, "FS_ATTENDANCE", level).findById(DateUtils.formatDayId(new Date()));
    }

    private static Location at(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Each fix carries the wall-clock time at which it was built.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Opens the "Attendance" tab of the home screen (beside the contacts tab). */
    private AttendanceFragment openAttendanceTab() {
        // The contacts feature comes first, so the attendance feature sits on the page at index 1.
        serverConfig("{'features':[{'id':'FS_CONTACTS','key':'MyContacts','title':'My contacts'},"
                + "{'id':'FS_ATTENDANCE','key':'Attendance','title':'Attendance'}]}");
        downloadConfig();
        TopTabsNavigationActivity home = open(TopTabsNavigationActivity.class);
        ViewPager pager = home.findViewById(R.id.pager);
        TabPagerAdapter pages = (TabPagerAdapter) pager.getAdapter();
        pager.setCurrentItem(1);
        // After the page switch, onHostResume is called on the fragment so its resume work runs
        // before its view is read.
        pages.getFragment(1).onHostResume();
        idle();
        return (AttendanceFragment) pages.getFragment(1);
    }
}
