/*
 * Shows a two-step picker, a date then a time, through a FragmentManager. The builder collects the
 * manager, an optional listener and an optional initial date. show() stores the initial date as
 * milliseconds in the arguments of a PickerDialogFragment. Once a date is set there, a platform
 * time dialog opens on the same Calendar, and setting the time reports the combined moment with
 * seconds and milliseconds zeroed.
 */
package io.aida.plato.components.slideDateTimePicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date and then a time of day: a date dialog, and once a date is set, a time dialog. The
 * listener hears the combined date and time when the time is set; cancelling either dialog picks
 * nothing.
 */
public class SlideDateTimePicker {

    /**
     * Tag under which the date dialog is added to the fragment manager.
     */
    private static final String TAG = "slide_date_time_picker";

    private final FragmentManager fragmentManager;
    private final DateTimeListener listener;
    private final Date initialDate;

    private SlideDateTimePicker(FragmentManager fragmentManager, DateTimeListener listener, Date initialDate) {
        this.fragmentManager = fragmentManager;
        this.listener = listener;
        this.initialDate = initialDate;
    }

    public void show() {
        PickerDialogFragment dialog = new PickerDialogFragment();
        dialog.listener = listener;
        Bundle arguments = new Bundle();
        // A null initial date starts the picker at the current time. The value travels in the
        // arguments, which the fragment keeps across recreation, unlike its listener field.
        arguments.putLong("initial_date", (initialDate != null ? initialDate : new Date()).getTime());
        dialog.setArguments(arguments);
        dialog.show(fragmentManager, TAG);
    }

    public static class SlideDateTimePickerBuilder {
        private final FragmentManager fragmentManager;
        private DateTimeListener listener;
        private Date initialDate;

        public SlideDateTimePickerBuilder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public SlideDateTimePickerBuilder setListener(DateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public SlideDateTimePickerBuilder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(fragmentManager, listener, initialDate);
        }
    }

    /**
     * The date dialog; setting a date opens the time dialog. (Its listener is not kept when the
     * screen is recreated, so a recreated picker sets nothing.)
     */
    public static class PickerDialogFragment extends DialogFragment {
        /**
         * Set directly by show() rather than through the arguments. When it is null, the dialogs
         * still run but report nothing.
         */
        DateTimeListener listener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Context context = getActivity();
            final Calendar calendar = Calendar.getInstance();
            // The calendar is seeded with the initial date, so both dialogs open on it.
            calendar.setTimeInMillis(getArguments().getLong("initial_date"));
            return new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // Only the year, month and day change; the initial hour and minute stay and
                    // preset the time dialog. The month is zero-based in both DatePicker and
                    // Calendar, so it passes straight through.
                    calendar.set(year, month, day);
                    // The time dialog is a plain dialog, not a fragment. It uses 24-hour mode when
                    // the device's time format is set to 24-hour.
                    new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hour, int minute) {
                            calendar.set(Calendar.HOUR_OF_DAY, hour);
                            calendar.set(Calendar.MINUTE, minute);
                            // For example, an initial time of 14:35:27.400 with 09:05 picked gives
                            // 09:05:00.000 on the picked day.
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                            if (listener != null) {
                                listener.onDateTimeSet(calendar.getTime());
                            }
                        }
                    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(context)).show();
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
    }
}
