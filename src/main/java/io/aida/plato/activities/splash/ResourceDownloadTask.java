/*
 * Fetches the level's background resources on a background thread: an animated background when the
 * config enables it, and a static background image when its URL is set. Each file is stored under
 * its configured file name in the resource directory, left alone if it already exists, and written
 * either by Ion or by Picasso with BitmapUtils. Failures for either file are logged to Crashlytics
 * and do not change the result. The Boolean given to the callback is false only when the resource
 * directory cannot be obtained.
 */
package io.aida.plato.activities.splash;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.model.AppConfig;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * AsyncTask that downloads the configured background images into the resource directory
 */
public class ResourceDownloadTask extends AsyncTask<Integer, Void, Boolean> {
    /**
     * May be null; onPostExecute then skips the report.
     */
    private ResultCallback<Void> callback;
    private Level level;
    private Context context;

    public ResourceDownloadTask(Context context, Level level, ResultCallback<Void> callback) {
        super();
        this.context = context;
        this.level = level;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        File resourceDirectory = null;
        try {
            resourceDirectory = FileUtils.getResourceDirectory(this.context,level);
        } catch (IOException e) {
            return false;
        }

        // A missing config is not an error: the task still reports true without downloading
        // anything.
        AppConfig config = level.openStore(this.context).load();


        if (config != null) {
            //load the animated background if enabled
            if (config.getBackgroundSettings().isAnimated()) {
                String animatedUrl = config.getBackgroundSettings().getAnimatedUrl();
                // Both the animated setting and a non-empty URL are needed; an empty URL skips
                // this file without logging.
                if (StringUtils.isNotEmpty(animatedUrl)) {
                    try {
                        String animatedFileName = config.getBackgroundSettings().getAnimatedFileName();
                        // A null file name also skips the file silently.
                        if (animatedFileName != null) {
                            File file = new File(resourceDirectory, animatedFileName);
                            downloadFile(animatedUrl, file,config);
                        }
                    } catch (Exception ex) {
                        Crashlytics.logException(ex);
                    }
                }
            }


            //load the background image if defined
            String imageUrl = config.getBackgroundSettings().getImageUrl();
            // Checked separately from the animated block, so one run may fetch both files.
            if (StringUtils.isNotEmpty(imageUrl)) {
                try {
                    String imageFileName = config.getBackgroundSettings().getImageFileName();
                    if (imageFileName != null) {
                        File file = new File(resourceDirectory, imageFileName);
                        downloadFile(imageUrl, file,config);
                    }
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
            }


        }

        // Per-file failures were caught above, so every run that reaches this point reports
        // success.
        return true;
    }

    /**
     * Declared to throw Exception because waiting on Ion's future can also throw
     * InterruptedException and ExecutionException, besides IOException.
     */
    private boolean downloadFile(String url, File file,AppConfig config) throws Exception {
        if (file.exists()) {
            //file already exists
            return true;
        }

        // The branch depends on the config's animated setting, not on which file this is. When
        // animated is on, the static image also goes through Ion.
        if (config.getBackgroundSettings().isAnimated()) {
            //animated backgrounds are written to disk by Ion; get() waits for the file
            Ion.with(this.context)
                    .load(url)
                    .write(file).get();
        } else {
            // Picasso's synchronous get() is allowed here only because this runs off the main
            // thread.
            BitmapUtils.writeToFile(Picasso.get().load(Uri.parse(url)).get(), file);
        }
        return false;

    }


    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (this.callback != null) {
            // Runs on the main thread, so the callback may update views.
            callback.onResult(result, null);
        }
    }
}
