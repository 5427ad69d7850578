package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * A list of dated entries (sessions, appointments) that can be cut down to one day.
 */
public class EntityList<T> extends ArrayList<T> {

    /**
     * The entries whose day (dayOf) is the day of the given date.
     */
    public EntityList<T> filterByDate(Date date) {
        EntityList<T> result = new EntityList<>();
        for (T item : this) {
            Date day = dayOf(item);
            if (day != null && sameDay(day, date)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The day an entry belongs to; a list whose entries have a day says which.
     */
    protected Date dayOf(T item) {
        return null;
    }

    static boolean sameDay(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
