/*
 * Parses a scheduled notification from JSON, with user, item and feature ids and a scheduled date.
 * It acts as a Schedulable whose start is that date and whose end, location, related item and
 * event info are null. Its title comes from an announcement attached later through setAnnouncement
 * and stays empty until then. Ordering is ascending by start date.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import java.util.Date;

import org.json.JSONObject;

public class ScheduledNotification extends BaseRecord implements Schedulable {
    private final String itemId;
    private final String userId;
    private final String featureId;

    private Announcement announcement = null;

    private final Date scheduledDate;

    public ScheduledNotification(JSONObject response) {
        super(response.toString());
        userId = JsonUtils.getString(response, "user_id");
        itemId = JsonUtils.getString(response, "item_id");
        featureId = JsonUtils.getString(response, "feature_id");
        scheduledDate = JsonUtils.getDate(response, "scheduled_date");
    }

    public Date getScheduledDate() {
        return scheduledDate;
    }

    public String getFeatureId() {
        return featureId;
    }

    public String getItemId() {
        return itemId;
    }

    @Override
    public Date getStart() {
        return scheduledDate;
    }

    @Override
    public Date getStartDay() {
        // Drops the time of day by rebuilding the date from its year, month and day in local time,
        // so start day and end day are the same midnight.
        return new Date(scheduledDate.getYear(), scheduledDate.getMonth(), scheduledDate.getDate());
    }

    @Override
    public Date getEndDay() {
        return new Date(scheduledDate.getYear(), scheduledDate.getMonth(), scheduledDate.getDate());
    }

    @Override
    public String getTitle() {
        // An attached announcement must carry a slideshow, because getSlideshow returns null when
        // there is none.
        return announcement != null ? announcement.getSlideshow().getTitle() : "";
    }

    @Override
    public String getSubtitle() {
        return getTitle();
    }

    @Override
    public int compareTo(Object another) {
        return compareSchedule((Schedulable) another);
    }

    @Override
    public Date getEnd() { return null; }

    @Override
    public Location getLocation() {
        return null;
    }

    @Override
    public ItemAction getRelatedItem() {
        return null;
    }

    @Override
    public LabelList getEventInfo() {
        return null;
    }

    public void setAnnouncement(Announcement announcement) {
        this.announcement = announcement;
    }

    public int compareSchedule(Schedulable other) {
        return getStart().compareTo(other.getStart());
    }
}
