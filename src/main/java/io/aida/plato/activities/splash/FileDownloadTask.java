/*
 * Downloads every gallery image listed in the level's stored config into the gallery directory on
 * a background thread, then hands one success flag to the callback on the main thread.
 * doInBackground resolves the directory, loads the config through the level's store and calls
 * downloadFile for each image that has a file name. downloadFile leaves files already on disk
 * alone and otherwise fetches the bitmap with Picasso and writes it with BitmapUtils.
 * onPostExecute passes the Boolean on with a null payload.
 */
package io.aida.plato.activities.splash;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.GalleryImage;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.BitmapUtils;

import java.io.File;
import java.io.IOException;

/**
 * AsyncTask that downloads the gallery images into the gallery directory
 */
public class FileDownloadTask extends AsyncTask<Integer, Void, Boolean> {
    /**
     * May be null; onPostExecute then reports to no one.
     */
    private ResultCallback<Void> callback;
    private Level level;
    private Context context;

    public FileDownloadTask(Context context, Level level, ResultCallback<Void> callback) {
        super();
        this.context = context;
        this.level = level;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        // The result is false when the gallery directory cannot be obtained or an image could not
        // be downloaded. Per-image failures are logged and the loop goes on.
        File resourceDirectory = null;
        try {
            resourceDirectory = FileUtils.getGalleryDirectory(this.context,level);
        } catch (IOException e) {
            return false;
        }

        // A null config leaves downloaded at true, so the task reports success without fetching
        // anything.
        AppConfig config = level.openStore(this.context).load();
        boolean downloaded = true;

        if (config != null) {

            for (GalleryImage galleryImage : config.getGalleryImages()) {
                try {
                    String fileName = galleryImage.getFileName();
                    // Images without a file name are skipped and do not count as a failure.
                    if (fileName != null) {
                        // The file sits under the gallery directory by its configured name, the
                        // same path ImageRotationActivity later decodes.
                        File file = new File(resourceDirectory, fileName);
                        downloadFile(galleryImage.getImageUrl(), file);
                    }
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                    downloaded = false;
                }
            }
        }
        return downloaded;
    }

    private boolean downloadFile(String url, File file) throws IOException {
        if (file.exists()) {
            //file already exists
            return true;
        }

        // Picasso's get() loads synchronously, which works here because doInBackground runs off
        // the main thread; anything it or the write throws lands in the loop's catch.
        BitmapUtils.writeToFile(Picasso.get().load(Uri.parse(url)).get(), file);
        return false;

    }


    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (this.callback != null) {
            // Runs on the main thread, so the callback may touch views and start screens, as
            // FirstTimeDownloadActivity does when it routes on.
            callback.onResult(result, null);
        }
    }
}
