package io.aida.plato.activities.splash;

import io.aida.plato.Level;

/**
 * Posted when the level's config is downloaded or must be reloaded; Plato routes the level on from the splash step.
 */
public class SplashEvent {
    public final Level level;

    public SplashEvent(Level level) {
        this.level = level;
    }
}
