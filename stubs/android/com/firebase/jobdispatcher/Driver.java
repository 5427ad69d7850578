// Stands in for Firebase JobDispatcher's Driver (com.firebase:firebase-jobdispatcher is not served): what runs the jobs.
package com.firebase.jobdispatcher;

public interface Driver {
    int schedule(Job job);

    int cancel(String tag);
}
