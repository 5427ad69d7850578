// Stands in for Firebase JobDispatcher's Trigger (not served).
package com.firebase.jobdispatcher;

public final class Trigger {
    /**
     * The library's NOW is an immediate trigger, not an execution window.
     */
    public static final JobTrigger NOW = new JobTrigger(0, 30);

    private Trigger() {
    }

    public static JobTrigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0 || windowEnd < windowStart) {
            throw new IllegalArgumentException("bad execution window");
        }
        return new JobTrigger(windowStart, windowEnd);
    }
}
