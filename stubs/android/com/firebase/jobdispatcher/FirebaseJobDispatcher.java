// Stands in for Firebase JobDispatcher's FirebaseJobDispatcher (not served): hands jobs to its Driver.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {

    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    public static final int CANCEL_RESULT_SUCCESS = 0;

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * Failure throws IllegalStateException here, while the real dispatcher throws
     * ScheduleFailedException.
     */
    public void mustSchedule(Job job) {
        if (driver.schedule(job) != SCHEDULE_RESULT_SUCCESS) {
            throw new IllegalStateException("job not scheduled: " + job.getTag());
        }
    }

    public int cancel(String tag) {
        return driver.cancel(tag);
    }
}
