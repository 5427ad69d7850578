// Stands in for Firebase JobDispatcher's GooglePlayDriver (not served): runs each job's JobService on the main
// looper when its execution window opens, again and again when the job is recurring, until it is cancelled.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class GooglePlayDriver implements Driver {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> SCHEDULED = new HashMap<>();

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public synchronized int schedule(final Job job) {
        if (SCHEDULED.containsKey(job.getTag())) {
            if (!job.shouldReplaceCurrent()) {
                return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
            }
            cancel(job.getTag());
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (GooglePlayDriver.this) {
                    if (job.isRecurring()) {
                        HANDLER.postDelayed(this, job.getTrigger().getWindowStart() * 1000L);
                    } else {
                        SCHEDULED.remove(job.getTag());
                    }
                }
                try {
                    JobService service = job.getService().newInstance();
                    service.start(context, job);
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new IllegalStateException("cannot start " + job.getService(), e);
                }
            }
        };
        SCHEDULED.put(job.getTag(), run);
        // Only the window start sets the delay, and the window end is never read, while the real
        // driver may run the job at any time up to that end.
        HANDLER.postDelayed(run, job.getTrigger().getWindowStart() * 1000L);
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }

    @Override
    public synchronized int cancel(String tag) {
        Runnable run = SCHEDULED.remove(tag);
        if (run != null) {
            HANDLER.removeCallbacks(run);
        }
        return FirebaseJobDispatcher.CANCEL_RESULT_SUCCESS;
    }
}
