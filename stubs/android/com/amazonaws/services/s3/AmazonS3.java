// Stand-in for the AWS Android SDK's AmazonS3 (the S3/Cognito service cannot be reached here).
package com.amazonaws.services.s3;

/**
 * An S3 client.
 */
public interface AmazonS3 {
}
