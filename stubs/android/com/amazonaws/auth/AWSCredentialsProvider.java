// Stand-in for the AWS Android SDK's AWSCredentialsProvider (the S3/Cognito service cannot be reached here).
package com.amazonaws.auth;

/**
 * Supplies the credentials that sign requests to AWS.
 */
public interface AWSCredentialsProvider {
}
