package io.aida.plato.activities.splash;

import io.aida.plato.Level;

/**
 * Posted when the level needs a language choice; Plato opens the language selection.
 */
public class LanguageSelectionEvent {
    public final Level level;

    public LanguageSelectionEvent(Level level) {
        this.level = level;
    }
}
