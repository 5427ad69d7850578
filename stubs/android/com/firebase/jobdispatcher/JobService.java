// Stands in for Firebase JobDispatcher's JobService (not served): a Service that the driver starts for a job.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    /** The job's work is done (needsReschedule is not used: only recurring jobs run again). */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        onDestroy();
    }

    /** The driver's start of this service for a job. */
    void start(Context context, JobParameters job) {
        attachBaseContext(context);
        onCreate();
        if (!onStartJob(job)) {
            onDestroy();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
