package io.aida.plato.model;

/**
 * An item the platform knows by its identity (comments and likes hang off it).
 */
public interface Identifiable {
    String getIdentity();
}
