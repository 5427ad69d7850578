/*
 * Shows today's attendance record and lets the user punch in and out. Punch in saves a new record
 * keyed by today's day id. If fine-location permission is granted and GPS is on, it also schedules
 * a recurring background job tagged with the feature id and takes one location fix, which is
 * appended to the stored record. Punch out reloads the stored record, adds the punch-out time,
 * saves it and cancels the job by the same tag. The attendance field is shared by the click
 * handlers, the location callback and updateViews, which decides from it which button is enabled.
 */
package io.aida.plato.activities.attendance;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextClock;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.background.AttendanceLocationService;
import io.aida.plato.components.events.ComponentEvent;
import io.aida.plato.model.Attendance;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AttendanceStore;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.JsonArrayBuilder;
import io.aida.plato.util.JsonBuilder;
import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceFragment extends BaseFragment {

    @BindView(R.id.punch_in) Button punchInBtn;
    @BindView(R.id.punch_out) Button punchOutBtn;

    @BindView(R.id.punch_in_time) TextView punchInTime;
    @BindView(R.id.punch_in_time_lbl) TextView punchInTimeLbl;
    @BindView(R.id.punch_out_time) TextView punchOutTime;
    @BindView(R.id.punch_out_time_lbl) TextView punchOutTimeLbl;
    @BindView(R.id.punch_in_container) View punchInContainer;
    @BindView(R.id.punch_out_container) View punchOutContainer;

    @BindView(R.id.date) TextView date;
    @BindView(R.id.time) TextClock time;

    /**
     * Today's record as last loaded or written. A null value means no punch in yet, and
     * updateViews then enables only the punch-in button.
     */
    private Attendance attendance;

    private AttendanceStore attendanceStore;
    /**
     * Read from the "feature_id" argument. It scopes the store, is the job's tag and is passed in
     * the job extras, so the cancel at punch out finds the job scheduled at punch in.
     */
    private String featureId;

    @Override
    protected int getLayoutResId() {
        return R.layout.attendance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.featureId = getArguments().getString("feature_id");
        // The store is scoped to this feature and to the inherited level; every findById and save
        // below goes through it.
        this.attendanceStore = new AttendanceStore(getActivity(), this.featureId, this.level);
    }

    /**
     * Reloads today's record and redraws only on a change. A null result clears a non-null field.
     * A non-null result replaces the field when equals reports a difference, so a repeated refresh
     * with an unchanged record does not touch the views.
     */
    public void refreshAttendance(){
        String todayId = DateUtils.formatDayId(new Date());
        Attendance potentialAttendance = attendanceStore.findById(todayId);
        if(potentialAttendance == null){
            if(this.attendance != null) {
                this.attendance = potentialAttendance;
                updateViews();
            }
        } else {
            if(!potentialAttendance.equals(this.attendance)){
                this.attendance = potentialAttendance;
                updateViews();
            }
        }
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, getView());
        theme.styleBackground(getView());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * refreshAttendance may skip updateViews when nothing changed, so updateViews is called here
     * anyway to draw the first state and signal onContentLoaded.
     */
    @Override
    protected void loadContent() {
        refreshAttendance();
        updateViews();
    }

    @Override
    public void bindListeners() {

        punchInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The day id and the time come from two separate new Date() calls, each read at
                // click time.
                String todayId = DateUtils.formatDayId(new Date());
                String punchInTime = DateUtils.formatTime(new Date());
                JSONObject data = new JsonBuilder()
                        .put("location", new JSONArray())
                        .put("punch_in_time", punchInTime)
                        .put("item_id", todayId)
                        .build();
                // The record starts with an empty location array and no punch_out_time. It is
                // saved before any permission check, so it stays punched in even if permission is
                // denied or GPS is off.
                attendance = new Attendance(data);
                attendanceStore.save(attendance);

                // While another Dexter request is in progress, nothing after the save happens: no
                // job and no location fix.
                if(!Dexter.isRequestOngoing()){
                    Dexter.checkPermission(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {

                            LocationManager locationManager = (LocationManager)
                                    getActivity().getSystemService(Context.LOCATION_SERVICE);

                            // With GPS off, only the settings dialog is shown. The record is still
                            // saved, but no job is scheduled and no fix is taken.
                            if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){

                                FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(getActivity()));
                                // The extras carry the level's platform, domain and organisation
                                // ids and the feature id to AttendanceLocationService.
                                Bundle myExtrasBundle = new Bundle();
                                myExtrasBundle.putString("platform_id", level.getPlatformId());
                                myExtrasBundle.putString("domain_id", level.getDomainId());
                                myExtrasBundle.putString("organisation_id", level.getOrganisationId());
                                myExtrasBundle.putString("feature_id", featureId);

                                // Recurring job that runs AttendanceLocationService in the background
                                Job myJob = dispatcher.newJobBuilder()
                                        .setService(AttendanceLocationService.class)
                                        .setTag(featureId)
                                        .setRecurring(true)
                                        .setReplaceCurrent(true)
                                        .setLifetime(Lifetime.FOREVER)
                                        .setTrigger(Trigger.executionWindow(10*60, (10*60)+10))
                                        .setExtras(myExtrasBundle)
                                        .build();

                                // The window is 600 to 610 seconds, so the job runs about every
                                // ten minutes. With replace-current and the feature id as tag, a
                                // second punch in replaces the job rather than adding another.
                                // mustSchedule throws if scheduling fails.
                                dispatcher.mustSchedule(myJob);

                                SmartLocation smartLocation = SmartLocation.with(getActivity());
                                // oneFix delivers a single update to this listener, after the
                                // click handler has returned.
                                smartLocation.location().oneFix().start(new OnLocationUpdatedListener() {
                                    @Override
                                    public void onLocationUpdated(Location location) {
                                        // A null fix is ignored, so nothing is added to the
                                        // location list.
                                        if(location != null){

                                            try {
                                                JSONObject currentLocation = new JsonBuilder()
                                                        .put("time", System.currentTimeMillis())
                                                        .put("lat", location.getLatitude())
                                                        .put("lng", location.getLongitude())
                                                        .build();

                                                // The fix is appended to the in-memory record's
                                                // location data. The stored item is rebuilt from
                                                // item_id, punch_in_time and the updated location
                                                // list, with a punch_out_time made meanwhile.
                                                JsonArrayBuilder locationData = attendance.getLocationData();
                                                locationData.add(currentLocation);

                                                JSONObject updatedItem = new JsonBuilder()
                                                        .put("item_id", attendance.getItemId())
                                                        .put("punch_in_time", attendance.getPunchInTime())
                                                        .put("punch_out_time", attendance.getPunchOutTime())
                                                        .put("location", locationData.build())
                                                        .build();
                                                // The rebuilt item replaces the stored one, but the
                                                // attendance field itself is not reassigned here.
                                                attendanceStore.save(new Attendance(updatedItem));
                                            } catch (Exception e){
                                            }


                                        }
                                    }
                                });
                            } else {
                                showGpsDialog();
                            }
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            // Only a permanent denial gives feedback: a Snackbar whose action
                            // opens the settings. A plain denial does nothing further.
                            if(response.isPermanentlyDenied()){


                                View.OnClickListener onClick = new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // The "package:" URI points the settings screen at this
                                        // app's own details page, where the user can grant
                                        // location access.
                                        Uri uri = Uri.parse("package:" + getActivity().getApplicationContext().getPackageName());
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                };

                                Snackbar.make(getView(), translator.translate("global.message.location_permission"), Snackbar.LENGTH_LONG)
                                        .setAction("Settings", onClick)
                                        .show();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                            // No rationale is shown; the request just continues to the system
                            // prompt.
                            token.continuePermissionRequest();
                        }
                    }, Manifest.permission.ACCESS_FINE_LOCATION);
                }

                // This runs before the permission and location callbacks, so the punch-out button
                // is enabled as soon as the record is saved.
                updateViews();
            }
        });

        punchOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the punch-in time and the collected locations (as stored, with the fixes
                // saved since punch in), then adds the punch-out time to the punched-in day.
                try {
                    // Needs a non-null attendance; updateViews enables this button only when the
                    // field has a punch-in time. The lookup uses the held record's own item id,
                    // not a freshly computed today id.
                    attendance = attendanceStore.findById(attendance.getItemId());
                    String punchOutTime = DateUtils.formatTime(new Date());
                    JSONObject data = new JsonBuilder()
                            .put("location", attendance.getLocationData().build())
                            .put("punch_in_time", attendance.getPunchInTime())
                            .put("punch_out_time",  punchOutTime)
                            .put("item_id", attendance.getItemId())
                            .build();

                    attendance = new Attendance(data);
                    attendanceStore.save(attendance);

                    FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(getActivity()));
                    // Cancels by the same tag, the feature id, that was used when the job was
                    // scheduled.
                    dispatcher.cancel(featureId);
                    updateViews();
                } catch (JSONException e){

                }
            }
        });
    }




    /**
     * Disables both buttons first, then re-enables by state. If there is no record, the times show
     * placeholders and only punch in is enabled. A punch-in time enables punch out. A punch-out
     * time disables it again. For example, in "09:00" and out null leaves only punch out enabled;
     * once both are set, both buttons stay disabled.
     */
    private void updateViews(){

        disableButton(punchInBtn);
        disableButton(punchOutBtn);

        if(attendance == null){
            punchInTime.setText("--:-- -");
            punchOutTime.setText("--:-- -");
            enableButton(punchInBtn);
        } else {
            if(attendance.getPunchInTime() != null){
                punchInTime.setText(attendance.getPunchInTime());
                enableButton(punchOutBtn);
            }

            if(attendance.getPunchOutTime() != null){
                punchOutTime.setText(attendance.getPunchOutTime());
                disableButton(punchOutBtn);
            }
        }

        // The date label is rewritten on every redraw, and onContentLoaded is signalled each time,
        // not only on the first load.
        date.setText(DateUtils.formatDate(new Date()));
        onContentLoaded();
    }

    /**
     * The dialog can't be dismissed by back or outside taps. OK opens the system location settings
     * and cancel only closes it; neither step schedules the job or takes a fix.
     */
    private void showGpsDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(translator.translate("global.message.enable_gps"))
                .setCancelable(false)
                .setPositiveButton(translator.translate("global.labels.ok"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        startActivity(new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
        builder.setNegativeButton(translator.translate("global.labels.cancel"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    public void enableButton(Button button){
        button.setEnabled(true);
        button.setAlpha(1);
    }

    /**
     * A half alpha marks the button as disabled, next to setEnabled(false).
     */
    public void disableButton(Button button){
        button.setEnabled(false);
        button.setAlpha(.5f);
    }

    /**
     * Each card is styled with its time value and label. The two buttons are styled one at a time,
     * and date and clock are styled as plain texts.
     */
    @Override
    public void applyTheme() {
        theme.styleCard(punchInContainer,
                new ArrayList(){{
                    add(punchInTime);
                    add(punchInTimeLbl);
                }},
                new ArrayList());

        theme.styleCard(punchOutContainer,
                new ArrayList(){{
                    add(punchOutTime);
                    add(punchOutTimeLbl);
                }},
                new ArrayList());

        theme.styleButtons(new ArrayList(){{
            add(punchOutBtn);
        }});

        theme.styleButtons(new ArrayList(){{
            add(punchInBtn);
        }});

        theme.styleTexts(new ArrayList(){{
            add(date);
            add(time);
        }});
    }

    /**
     * Reloads only while the fragment is active. The event is completed in every case, so the
     * caller is not left waiting when the fragment is inactive.
     */
    @Override
    public void refresh(ComponentEvent componentEvent) {
        if (isActive()) refreshAttendance();
        if (componentEvent != null) componentEvent.onComplete();
    }

}
