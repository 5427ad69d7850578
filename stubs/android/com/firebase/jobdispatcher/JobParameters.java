// Stands in for Firebase JobDispatcher's JobParameters (not served): what a running JobService is told.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    String getTag();

    Bundle getExtras();
}
