package io.aida.plato.model;

import java.util.ArrayList;

/**
 * Field groups in the order the config lists them.
 */
public class FieldGroupList extends ArrayList<FieldGroup> {
}
