// Stand-in for the AWS Android SDK's CognitoCachingCredentialsProvider (the S3/Cognito service cannot be reached here).
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

/**
 * Credentials for the identity that the given provider names. The stand-in S3 store needs no
 * signature, so no credentials are fetched.
 */
public class CognitoCachingCredentialsProvider implements AWSCredentialsProvider {

    private final AWSCognitoIdentityProvider identityProvider;

    public CognitoCachingCredentialsProvider(Context context, AWSCognitoIdentityProvider identityProvider, Regions region) {
        this.identityProvider = identityProvider;
    }
}
