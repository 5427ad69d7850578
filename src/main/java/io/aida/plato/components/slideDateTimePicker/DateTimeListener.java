package io.aida.plato.components.slideDateTimePicker;

import java.util.Date;

/**
 * Hears the date and time picked in a SlideDateTimePicker.
 */
public abstract class DateTimeListener {

    public abstract void onDateTimeSet(Date date);
}
