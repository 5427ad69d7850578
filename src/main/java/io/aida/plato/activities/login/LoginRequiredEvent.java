package io.aida.plato.activities.login;

import io.aida.plato.Level;

/**
 * Posted when the level needs a fresh login; Plato opens the level's login screen.
 */
public class LoginRequiredEvent {
    public final Level level;

    public LoginRequiredEvent(Level level) {
        this.level = level;
    }
}
