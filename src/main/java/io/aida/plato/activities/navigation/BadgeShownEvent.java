package io.aida.plato.activities.navigation;

/**
 * Posted when a feature gets unread content; navigation screens show its badge.
 */
public class BadgeShownEvent {
    public final String featureId;

    public BadgeShownEvent(String featureId) {
        this.featureId = featureId;
    }
}
