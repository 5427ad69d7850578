// Stand-in for the Facebook SDK's LoginManager (sign-in stand-in: Facebook cannot be reached here).
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Signs in the account that the run names in the system property {@code plato.facebook.account}:
 * its value is that account's access token, which the stand-in platform server knows. With no
 * account named, the sign-in is reported as cancelled. The outcome reaches the registered
 * callback on the main thread, after the call returns, as the real sign-in screen's would.
 */
public class LoginManager {

    private static final String ACCOUNT_PROPERTY = "plato.facebook.account";

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    /**
     * As a read sign-in: the named account is signed in again and granted the permissions of its
     * current token plus the ones asked for.
     */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        Set<String> granted = new HashSet<>(permissions);
        if (AccessToken.getCurrentAccessToken() != null) {
            granted.addAll(AccessToken.getCurrentAccessToken().getPermissions());
        }
        logIn(granted);
    }

    private void logIn(final Collection<String> permissions) {
        final String account = System.getProperty(ACCOUNT_PROPERTY);
        final FacebookCallback<LoginResult> target = callback;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null || account.isEmpty()) {
                    target.onCancel();
                } else {
                    AccessToken token = new AccessToken(account, new HashSet<>(permissions));
                    AccessToken.setCurrentAccessToken(token);
                    target.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    /** Forgets the current token. */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
