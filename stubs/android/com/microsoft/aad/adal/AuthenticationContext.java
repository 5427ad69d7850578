// Stand-in for Microsoft ADAL's AuthenticationContext (sign-in stand-in: Azure AD cannot be reached here).
package com.microsoft.aad.adal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

/**
 * Signs in the account that the run names in the system property {@code plato.ad.account}: its
 * value is that account's token, which the stand-in platform server knows (it answers the
 * directory requests made with it). The token is handed on as the access token. If it is a JWT
 * ({@code header.claims.signature}, base64url), the user is read from its claims as ADAL reads an
 * id token: {@code oid}, {@code given_name}, {@code family_name} and {@code upn} (else
 * {@code unique_name}, {@code email}). With no account named, the sign-in is reported to
 * onError as cancelled. The outcome reaches the callback on the main thread, after the call
 * returns, as the real sign-in screen's would.
 */
public class AuthenticationContext {

    private static final String ACCOUNT_PROPERTY = "plato.ad.account";

    public AuthenticationContext(Context context, String authority, boolean validateAuthority) {
    }

    public void acquireToken(Activity activity, String resource, String clientId, String redirectUri,
                             PromptBehavior prompt, final AuthenticationCallback<AuthenticationResult> callback) {
        final String account = System.getProperty(ACCOUNT_PROPERTY);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null || account.isEmpty()) {
                    callback.onError(new Exception("The user cancelled the sign-in: no account is named in " + ACCOUNT_PROPERTY));
                } else {
                    callback.onSuccess(new AuthenticationResult(account, readUser(account)));
                }
            }
        });
    }

    /** The stand-in's sign-in opens no activity, so no result is ever its own. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static UserInfo readUser(String token) {
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            JSONObject claims = new JSONObject(new String(
                    Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8"));
            String displayableId = claims.optString("upn", claims.optString("unique_name", claims.optString("email", null)));
            return new UserInfo(claims.optString("oid", null), claims.optString("given_name", null),
                    claims.optString("family_name", null), displayableId);
        } catch (Exception e) {
            return null;
        }
    }
}
