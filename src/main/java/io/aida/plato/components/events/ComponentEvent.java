package io.aida.plato.components.events;

import io.aida.plato.util.LoadCallback;

/**
 * Asks the screens on the event bus to reload their content (e.g. a pull to refresh). Each screen
 * calls onComplete when its reload has answered, which runs the poster's callback (stop the
 * refresh spinner).
 */
public class ComponentEvent {
    private final LoadCallback onCompleted;

    public ComponentEvent(LoadCallback onCompleted) {
        this.onCompleted = onCompleted;
    }

    public void onComplete() {
        if (onCompleted != null) {
            onCompleted.onLoaded();
        }
    }
}
