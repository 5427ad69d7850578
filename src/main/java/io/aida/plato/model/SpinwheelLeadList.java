/*
 * An initially empty ArrayList of SpinwheelLead objects with no added behaviour.
 */
package io.aida.plato.model;

import java.util.ArrayList;

public class SpinwheelLeadList extends ArrayList<SpinwheelLead> {
}
