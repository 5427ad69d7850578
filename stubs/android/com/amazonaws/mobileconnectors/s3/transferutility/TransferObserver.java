// Stand-in for the AWS Android SDK's TransferObserver (the S3/Cognito service cannot be reached here).
package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * Watches one transfer. What happened before a listener was set reaches it when it is set.
 */
public class TransferObserver {

    private final int id;
    private TransferListener listener;
    private TransferState state;
    private long bytesCurrent;
    private long bytesTotal;
    private Exception error;

    TransferObserver(int id) {
        this.id = id;
    }

    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
        if (listener != null && state != null) {
            listener.onProgressChanged(id, bytesCurrent, bytesTotal);
            if (error != null) {
                listener.onError(id, error);
            }
            listener.onStateChanged(id, state);
        }
    }

    void progress(long current, long total) {
        bytesCurrent = current;
        bytesTotal = total;
        state = TransferState.IN_PROGRESS;
        if (listener != null) {
            listener.onProgressChanged(id, current, total);
        }
    }

    void finish(Exception e) {
        error = e;
        state = e == null ? TransferState.COMPLETED : TransferState.FAILED;
        if (listener != null) {
            if (e != null) {
                listener.onError(id, e);
            }
            listener.onStateChanged(id, state);
        }
    }
}
