package io.aida.plato.activities.login;

import io.aida.plato.Level;

/**
 * Posted when a logged-in user no longer matches the level's config; Plato opens the profile editor.
 */
public class LoginEvent {
    public final Level level;

    public LoginEvent(Level level) {
        this.level = level;
    }
}
