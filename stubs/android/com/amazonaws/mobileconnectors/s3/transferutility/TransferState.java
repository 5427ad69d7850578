// Stand-in for the AWS Android SDK's TransferState (the S3/Cognito service cannot be reached here).
package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * The state of a transfer.
 */
public enum TransferState {
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
