// Stand-in for the AWS Android SDK's TransferUtility (the S3/Cognito service cannot be reached here).
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.services.s3.AmazonS3;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads files to a bucket. The stand-in addresses the bucket as a web host and stores the file
 * there with an HTTP PUT of its bytes to "http://" + bucket + "/" + key (the stand-in platform
 * server keeps such a file and serves it back at that URL). The upload runs in the background;
 * progress, errors and the final state reach the observer's listener on the main thread.
 */
public class TransferUtility {

    private static int nextId = 1;

    private final AmazonS3 s3;

    public TransferUtility(AmazonS3 s3, Context context) {
        this.s3 = s3;
    }

    public TransferObserver upload(final String bucket, final String key, final File file) {
        final TransferObserver observer = new TransferObserver(nextId++);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception failure = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL("http://" + bucket + "/" + key).openConnection();
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    final long total = file.length();
                    connection.setFixedLengthStreamingMode(total);
                    long sent = 0;
                    try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                        byte[] buffer = new byte[64 * 1024];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            sent += n;
                            final long current = sent;
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    observer.progress(current, total);
                                }
                            });
                        }
                    }
                    int code = connection.getResponseCode();
                    connection.disconnect();
                    if (code < 200 || code >= 300) {
                        failure = new Exception("upload failed: HTTP " + code);
                    }
                } catch (Exception e) {
                    failure = e;
                }
                final Exception result = failure;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        observer.finish(result);
                    }
                });
            }
        }).start();
        return observer;
    }
}
