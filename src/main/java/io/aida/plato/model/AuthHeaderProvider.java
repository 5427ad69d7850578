/*
 * Supplies an authorization header value on demand.
 */
package io.aida.plato.model;

public interface AuthHeaderProvider {
    String getAuthHeader();
}
