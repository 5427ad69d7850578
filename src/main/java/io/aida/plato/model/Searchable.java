package io.aida.plato.model;

/**
 * An item that answers to a resource tag ("Post", "image", ...) or to a search query. Each item
 * implements the question its callers ask; the other one answers no.
 */
public interface Searchable {
    default boolean supports(String resourceTag) {
        return false;
    }

    default boolean matchesQuery(String query) {
        return false;
    }
}
