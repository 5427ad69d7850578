/*
 * Binds the attendance fragment's ten view fields from a source view and clears them again. The
 * constructor looks up each view by id, casting it to the field's type where needed. A missing or
 * wrong-typed view fails there with a message naming the field. unbind nulls every field and the
 * target reference, so a second unbind throws IllegalStateException.
 */
package io.aida.plato.activities.attendance;

import android.view.View;
import android.widget.Button;
import android.widget.TextClock;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

public class AttendanceFragment_ViewBinding implements Unbinder {
  private AttendanceFragment target;

  public AttendanceFragment_ViewBinding(AttendanceFragment target, View source) {
    this.target = target;

    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextClock.class);
    target.punchInBtn = Utils.findRequiredViewAsType(source, R.id.punch_in, "field 'punchInBtn'", Button.class);
    target.punchOutBtn = Utils.findRequiredViewAsType(source, R.id.punch_out, "field 'punchOutBtn'", Button.class);
    target.punchInTime = Utils.findRequiredViewAsType(source, R.id.punch_in_time, "field 'punchInTime'", TextView.class);
    target.punchInTimeLbl = Utils.findRequiredViewAsType(source, R.id.punch_in_time_lbl, "field 'punchInTimeLbl'", TextView.class);
    target.punchOutTime = Utils.findRequiredViewAsType(source, R.id.punch_out_time, "field 'punchOutTime'", TextView.class);
    target.punchOutTimeLbl = Utils.findRequiredViewAsType(source, R.id.punch_out_time_lbl, "field 'punchOutTimeLbl'", TextView.class);
    // The two containers are bound as plain View, with no cast.
    target.punchInContainer = Utils.findRequiredView(source, R.id.punch_in_container, "field 'punchInContainer'");
    target.punchOutContainer = Utils.findRequiredView(source, R.id.punch_out_container, "field 'punchOutContainer'");
  }

  @Override
  public void unbind() {
    AttendanceFragment target = this.target;
    // A null target means unbind already ran once; clearing is allowed only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.time = null;
    target.punchInBtn = null;
    target.punchOutBtn = null;
    target.punchInTime = null;
    target.punchInTimeLbl = null;
    target.punchOutTime = null;
    target.punchOutTimeLbl = null;
    target.punchInContainer = null;
    target.punchOutContainer = null;
  }
}
