package io.aida.plato.activities.login;

import io.aida.plato.Level;

/**
 * Posted when another level is chosen (or on logout); Plato clears the attendee and downloads that level.
 */
public class LevelSelectedEvent {
    public final Level level;

    public LevelSelectedEvent(Level level) {
        this.level = level;
    }
}
