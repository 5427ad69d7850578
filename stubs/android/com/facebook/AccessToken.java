// Stand-in for the Facebook SDK's AccessToken (sign-in stand-in: Facebook cannot be reached here).
package com.facebook;

/**
 * The token a sign-in hands on; the stand-in platform server knows which user it belongs to.
 */
public final class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
