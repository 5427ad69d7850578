package io.aida.plato.components.list;

/**
 * An item of one of the app's lists.
 */
public interface ListItem {
}
