// Stand-in for Microsoft ADAL's AuthenticationResult (sign-in stand-in: Azure AD cannot be reached here).
package com.microsoft.aad.adal;

/**
 * A granted token and the user it was granted to.
 */
public class AuthenticationResult {

    private final String accessToken;
    private final UserInfo userInfo;

    AuthenticationResult(String accessToken, UserInfo userInfo) {
        this.accessToken = accessToken;
        this.userInfo = userInfo;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** Null when the token carries no readable claims. */
    public UserInfo getUserInfo() {
        return userInfo;
    }
}
