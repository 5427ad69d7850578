// Stand-in for Microsoft ADAL's PromptBehavior (sign-in stand-in: Azure AD cannot be reached here).
package com.microsoft.aad.adal;

/**
 * When the sign-in may prompt the user.
 */
public enum PromptBehavior {
    Auto
}
