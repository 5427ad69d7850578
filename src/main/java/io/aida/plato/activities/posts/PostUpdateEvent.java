package io.aida.plato.activities.posts;

/**
 * Event-bus notice that a post was updated.
 */
public class PostUpdateEvent {
}
