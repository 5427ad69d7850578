// Stand-in for Microsoft ADAL's UserInfo (sign-in stand-in: Azure AD cannot be reached here).
package com.microsoft.aad.adal;

/**
 * The signed-in user, as the token's claims name them.
 */
public class UserInfo {

    private final String userId;
    private final String givenName;
    private final String familyName;
    private final String displayableId;

    UserInfo(String userId, String givenName, String familyName, String displayableId) {
        this.userId = userId;
        this.givenName = givenName;
        this.familyName = familyName;
        this.displayableId = displayableId;
    }

    public String getUserId() {
        return userId;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getDisplayableId() {
        return displayableId;
    }
}
