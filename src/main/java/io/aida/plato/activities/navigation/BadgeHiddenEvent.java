package io.aida.plato.activities.navigation;

/**
 * Tells the navigation screens to hide a feature's badge.
 */
public class BadgeHiddenEvent {
    public final String featureId;

    public BadgeHiddenEvent(String featureId) {
        this.featureId = featureId;
    }
}
