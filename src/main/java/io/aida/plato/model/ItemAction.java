package io.aida.plato.model;

/**
 * What a scheduled item opens when tapped (Schedulable.getRelatedItem).
 */
public interface ItemAction {
}
