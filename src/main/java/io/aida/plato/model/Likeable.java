/*
 * Marks objects that can be liked, each identified by the string from getIdentity.
 */
package io.aida.plato.model;

public interface Likeable {

    public String getIdentity();
}
