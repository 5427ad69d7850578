/*
 * Holds jobs as a ModelList. It can be built empty, from another collection, or from a JSON array
 * in array order.
 */
package io.aida.plato.model;

import java.util.Collection;

import io.aida.plato.components.list.ModelList;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

/**
 * Jobs in the order the server lists them.
 */
public class JobList extends ModelList<Job> {

    public JobList() {
    }

    public JobList(Collection<? extends Job> jobs) {
        super(jobs);
    }

    public JobList(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            add(new Job(JsonUtils.getJSONObject(json, i)));
        }
    }

    /**
     * copy passes this list to the collection constructor, so the copy keeps the JobList type.
     */
    @Override
    public ModelList<Job> copy() {
        return new JobList(this);
    }
}
