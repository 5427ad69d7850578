package io.aida.plato.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs callbacks on the main (UI) thread.
 */
public class MainThread {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(final LoadCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded();
            }
        });
    }
}
