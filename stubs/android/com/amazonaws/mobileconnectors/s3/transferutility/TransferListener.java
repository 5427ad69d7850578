// Stand-in for the AWS Android SDK's TransferListener (the S3/Cognito service cannot be reached here).
package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * Hears a transfer's state changes, progress and errors (on the main thread).
 */
public interface TransferListener {

    void onStateChanged(int id, TransferState state);

    void onProgressChanged(int id, long bytesCurrent, long bytesTotal);

    void onError(int id, Exception ex);
}
