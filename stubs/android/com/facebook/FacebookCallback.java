// Stand-in for the Facebook SDK's FacebookCallback (sign-in stand-in: Facebook cannot be reached here).
package com.facebook;

/**
 * Receives the outcome of a sign-in.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
