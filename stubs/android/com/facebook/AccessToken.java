// Stand-in for the Facebook SDK's AccessToken (sign-in stand-in: Facebook cannot be reached here).
package com.facebook;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The token a sign-in hands on; the stand-in platform server knows which user it belongs to.
 */
public final class AccessToken {

    private static AccessToken current;

    private final String token;
    private final Set<String> permissions;

    public AccessToken(String token) {
        this(token, Collections.<String>emptySet());
    }

    public AccessToken(String token, Set<String> permissions) {
        this.token = token;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    /** The token of the last sign-in; null before one succeeded. */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /** The permissions granted with this token. */
    public Set<String> getPermissions() {
        return permissions;
    }

    public String getToken() {
        return token;
    }
}
