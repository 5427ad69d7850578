/*
 * A plain list of Condition objects that adds no behaviour of its own.
 */
package io.aida.plato.model;

import java.util.ArrayList;

public class ConditionList extends ArrayList<Condition> {
}
