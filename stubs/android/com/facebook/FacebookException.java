// Stand-in for the Facebook SDK's FacebookException (sign-in stand-in: Facebook cannot be reached here).
package com.facebook;

/**
 * A failed Facebook operation.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
