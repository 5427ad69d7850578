// Stand-in for the AWS Android SDK's AWSCognitoIdentityProvider (the S3/Cognito service cannot be reached here).
package com.amazonaws.auth;

/**
 * Provides the Cognito identity that credentials are issued for.
 */
public interface AWSCognitoIdentityProvider {
}
