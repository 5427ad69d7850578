package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Configured job fields, in the order the config lists them.
 */
public class JobFieldList extends ArrayList<JobField> {

    public JobFieldList() {
    }

    public JobFieldList(Collection<? extends JobField> fields) {
        super(fields);
    }
}
