package io.aida.plato.activities.posts;

/**
 * Event-bus notice that an item of some type was created or changed: type names it ("Profile",
 * "Session", "Quiz", "JOB", ...) and payload holds its JSON ("" when there is none).
 */
public class PostEvent {

    public final String payload;
    public final String type;

    public PostEvent(String payload, String type) {
        this.payload = payload;
        this.type = type;
    }
}
