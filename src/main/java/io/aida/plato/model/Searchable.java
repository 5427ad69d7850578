package io.aida.plato.model;

/**
 * An item that answers to a resource tag ("Post", "image", ...).
 */
public interface Searchable {
    boolean supports(String resourceTag);
}
