/*
 * Builds one appointment from a JSON object and presents it through the Schedulable interface, so
 * it can sit among other scheduled items. It keeps the appointment's times, status flags, optional
 * location and user. Ordering goes through compareStartTo, which compares start times only. The
 * day getters cut the start and end times down to midnight.
 */
package io.aida.plato.model;

import java.util.Date;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class Appointment extends BaseRecord implements Schedulable {

    private final String id;
    private final String userId;
    private final String slotId;
    private final Date start;
    private final Date end;
    private final Integer status;
    private final Integer reconfirmedStatus;
    private final Location location;
    private final User user;

    @Override
    public int compareTo(Object another) {
        // Casts the argument to Schedulable, so comparing with any other type throws
        // ClassCastException.
        return compareStartTo((Schedulable) another);
    }

    public Appointment(JSONObject obj) {
        super(obj.toString());
        id = JsonUtils.getString(obj, "id");
        userId = JsonUtils.getString(obj, "user_id");
        slotId = JsonUtils.getString(obj, "slot_id");
        start = JsonUtils.getDate(obj, "start");
        end = JsonUtils.getDate(obj, "end");
        status = JsonUtils.getInt(obj, "status", 0);
        reconfirmedStatus = JsonUtils.getInt(obj, "reconfirmed_status", 0);
        // Location is optional: a missing key leaves the field null, and getLocation then returns
        // null.
        JSONObject locationJson = JsonUtils.getJSONObject(obj, "location", null);
        if (locationJson != null)
            location = new Location(locationJson);
        else
            location = null;
        // A missing database_id stores -1 as the record id.
        setRecordId(JsonUtils.getLong(obj, "database_id", -1l));
        // A missing user falls back to an empty JSON object, so user is never null and getTitle
        // can call it without a check.
        user = new User(JsonUtils.getJSONObject(obj, "user", new JSONObject()));
    }

    public User getUser() {
        return user;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    public String getId() {
        return id;
    }

    public Integer getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public Date getStart() {
        return start;
    }

    public String getSlotId() {
        return slotId;
    }

    public boolean isConfirmed() {
        // Only status 1 counts as confirmed; the default 0 from a missing key and any other value
        // do not.
        return status == 1;
    }

    public boolean isReconfirmed() {
        return reconfirmedStatus == 1;
    }

    @Override
    public LabelList getEventInfo() {
        return new LabelList();
    }

    @Override
    public Date getStartDay() {
        // Rebuilds the date from year, month and day only, giving midnight of that day in the
        // local time zone: a start at 14:30 becomes 00:00 of the same day.
        return new Date(start.getYear(), start.getMonth(), start.getDate());
    }

    @Override
    public Date getEndDay() {
        return new Date(end.getYear(), end.getMonth(), end.getDate());
    }

    @Override
    public Date getEnd() {
        return end;
    }

    @Override
    public String getTitle() {
        return "Appointment with " + getUser().getFullName();
    }

    @Override
    public String getSubtitle() {
        return getTitle();
    }

    @Override
    public String getItemId() {
        return id;
    }

    public int compareStartTo(Schedulable obj) {
        return getStart().compareTo(obj.getStart());
    }

    @Override
    public ItemAction getRelatedItem() {
        return null;
    }
}
