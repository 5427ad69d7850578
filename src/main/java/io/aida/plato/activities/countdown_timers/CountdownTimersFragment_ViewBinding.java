/*
 * Connects CountdownTimersFragment's view fields to views in an inflated layout, and later
 * disconnects them. The constructor looks up each field's view by id in the given source view and
 * assigns it to the target. unbind sets the same fields to null and forgets the target, so it can
 * succeed only once.
 */
package io.aida.plato.activities.countdown_timers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class CountdownTimersFragment_ViewBinding implements Unbinder {
    private CountdownTimersFragment target;

    /**
     * Butter Knife's findRequired calls throw IllegalStateException when an id is missing from
     * source, and the description string names the field in that error. The typed variants also
     * cast the view to the given class.
     */
    public CountdownTimersFragment_ViewBinding(CountdownTimersFragment target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.days = Utils.findRequiredViewAsType(source, R.id.days_value, "field 'days'", TextView.class);
        target.hours = Utils.findRequiredViewAsType(source, R.id.hrs_value, "field 'hours'", TextView.class);
        target.mins = Utils.findRequiredViewAsType(source, R.id.mins_value, "field 'mins'", TextView.class);
        target.seconds = Utils.findRequiredViewAsType(source, R.id.secs_value, "field 'seconds'", TextView.class);
        target.daysLabel = Utils.findRequiredViewAsType(source, R.id.days_label, "field 'daysLabel'", TextView.class);
        target.hoursLabel = Utils.findRequiredViewAsType(source, R.id.hrs_label, "field 'hoursLabel'", TextView.class);
        target.minsLabel = Utils.findRequiredViewAsType(source, R.id.mins_label, "field 'minsLabel'", TextView.class);
        target.secondsLabel = Utils.findRequiredViewAsType(source, R.id.secs_label, "field 'secondsLabel'", TextView.class);
        target.countdownTo = Utils.findRequiredViewAsType(source, R.id.countdown_to, "field 'countdownTo'", TextView.class);
        target.countdownDate = Utils.findRequiredViewAsType(source, R.id.countdown_date, "field 'countdownDate'", TextView.class);
        target.countdownContainer = Utils.findRequiredView(source, R.id.countdown_container, "field 'countdownContainer'");
    }

    @Override
    public void unbind() {
        CountdownTimersFragment target = this.target;
        // A second unbind finds target null and throws, because the first call cleared it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the fragment's references to the old view hierarchy.
        target.image = null;
        target.days = null;
        target.hours = null;
        target.mins = null;
        target.seconds = null;
        target.daysLabel = null;
        target.hoursLabel = null;
        target.minsLabel = null;
        target.secondsLabel = null;
        target.countdownTo = null;
        target.countdownDate = null;
        target.countdownContainer = null;
    }
}
