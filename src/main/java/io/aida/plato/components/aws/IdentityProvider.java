package io.aida.plato.components.aws;

import android.content.Context;

import com.amazonaws.auth.AWSAbstractCognitoDeveloperIdentityProvider;
import com.amazonaws.regions.Regions;

import io.aida.plato.Level;

/**
 * The app's Cognito identity provider: identities of the platform's users (developer-authenticated)
 * in the given account's identity pool.
 */
public class IdentityProvider extends AWSAbstractCognitoDeveloperIdentityProvider {

    private final Context context;
    private final Level level;

    public IdentityProvider(Context context, Level level, String accountId, String identityPoolId, Regions region) {
        super(accountId, identityPoolId, region);
        this.context = context;
        this.level = level;
    }
}
