// Stand-in for the AWS Android SDK's AWSAbstractCognitoDeveloperIdentityProvider (the S3/Cognito service cannot be reached here).
package com.amazonaws.auth;

import com.amazonaws.regions.Regions;

/**
 * Base of an identity provider whose identities a developer's own backend vouches for, in one
 * identity pool of one account.
 */
public abstract class AWSAbstractCognitoDeveloperIdentityProvider implements AWSCognitoIdentityProvider {

    private final String accountId;
    private final String identityPoolId;
    private final Regions region;

    public AWSAbstractCognitoDeveloperIdentityProvider(String accountId, String identityPoolId, Regions region) {
        this.accountId = accountId;
        this.identityPoolId = identityPoolId;
        this.region = region;
    }
}
