/*
 * Holds reservations parsed from a JSON array and groups them by day. It can list the distinct
 * days, filter one day's reservations, and check confirmation for one day or for the whole list.
 * Days are matched with Date.equals, so two dates count as the same day only when their
 * millisecond values agree.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class ReservationList extends ArrayList<Reservation> {

    public ReservationList() {

    }

    public ReservationList(JSONArray arr) {
        for (int i = 0, m = arr.length(); i < m; i++) {
            add(new Reservation(JsonUtils.getJSONObject(arr, i)));
        }
    }

    public ArrayList<Date> getDates() {
        ArrayList<Date> dates = new ArrayList<Date>();
        for (Reservation r : this) {
            Date date = r.getDate();
            // contains uses equals, so each distinct day is added once; the list is then sorted
            // ascending.
            if (!dates.contains(date))
                dates.add(date);
        }
        Collections.sort(dates);
        return dates;
    }

    public ReservationList filterByDate(Date date) {
        ReservationList res = new ReservationList();
        for (Reservation r : this)
            if (r.getDate().equals(date))
                res.add(r);
        return res;
    }

    public boolean hasReservationsOn(Date date) {
        return filterByDate(date).size() > 0;
    }

    public Boolean isConfirmedOn(Date date) {
        // A day with no reservations returns true, since nothing on it is unconfirmed.
        ReservationList reservations = filterByDate(date);
        for (int i = 0; i < reservations.size(); i++) {
            Reservation r = reservations.get(i);
            if (!r.isConfirmed())
                return false;
        }
        return true;
    }

    public boolean isAllConfirmed() {
        // An empty list counts as all confirmed.
        for (Reservation r: this)
            if (!r.isConfirmed())
                return false;
        return true;
    }
}
