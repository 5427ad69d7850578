package io.aida.plato.activities.posts;

/**
 * Event-bus notice that an item of some type was updated: type names it ("Post", ...) and payload
 * holds its JSON, as in PostEvent.
 */
public class PostUpdateEvent {

    public final String payload;
    public final String type;

    public PostUpdateEvent(String payload, String type) {
        this.payload = payload;
        this.type = type;
    }
}
