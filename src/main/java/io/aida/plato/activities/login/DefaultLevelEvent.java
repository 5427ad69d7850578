package io.aida.plato.activities.login;

import io.aida.plato.Level;

/**
 * Posted to go back to the default level; Plato downloads it.
 */
public class DefaultLevelEvent {
    public final Level level;

    public DefaultLevelEvent(Level level) {
        this.level = level;
    }
}
