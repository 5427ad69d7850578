// Stand-in for Microsoft ADAL's AuthenticationCallback (sign-in stand-in: Azure AD cannot be reached here).
package com.microsoft.aad.adal;

/**
 * Receives the outcome of a token request.
 */
public interface AuthenticationCallback<T> {

    void onSuccess(T result);

    void onError(Exception exc);
}
