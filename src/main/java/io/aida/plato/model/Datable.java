/*
 * Marks timed items that can also be compared, so feed lists can mix and sort them.
 */
package io.aida.plato.model;

import io.aida.plato.components.common.TimedItem;

public interface Datable extends TimedItem, Comparable {
}
