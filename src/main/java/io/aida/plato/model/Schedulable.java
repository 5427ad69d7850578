package io.aida.plato.model;

import java.util.Date;

/**
 * An item with a place in a schedule, ordered by its start (compareTo).
 */
public interface Schedulable extends Comparable {
    Location getLocation();

    Date getStart();

    Date getEnd();

    Date getStartDay();

    Date getEndDay();

    LabelList getEventInfo();

    String getTitle();

    String getSubtitle();

    ItemAction getRelatedItem();
}
