/*
 * Base for JSON-backed records that carry an optional numeric record id, a seen flag and an item
 * id that each subclass chooses.
 */
package io.aida.plato.model;

public abstract class BaseRecord extends JsonModel {
    private long recordId = -1;

    private boolean seen = false;

    public BaseRecord(String record) {
        super(record);
    }

    /**
     * Passing -1 makes getRecordId report null again.
     */
    public void setRecordId(long id) {
        this.recordId = id;
    }

    // -1 means no record id has been assigned yet
    public Long getRecordId() {
        return (recordId != -1) ? recordId : null;
    }

    public abstract String getItemId();

    /**
     * The flag starts false and is never read from the JSON.
     */
    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public boolean isSeen() {
        return seen;
    }
}
