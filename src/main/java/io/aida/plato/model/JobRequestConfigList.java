package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

/**
 * Job forms (request configs or transitions) in the order the config lists them.
 */
public class JobRequestConfigList extends ArrayList<JobRequestConfig> {

    public JobRequestConfigList() {
    }

    public JobRequestConfigList(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            add(new JobRequestConfig(JsonUtils.getJSONObject(json, i)));
        }
    }

    /**
     * The request config in use: the one marked is_current, else the first; null when there is none.
     */
    public JobRequestConfig getCurrent() {
        for (JobRequestConfig config : this) {
            if (config.isCurrent()) {
                return config;
            }
        }
        return isEmpty() ? null : get(0);
    }

    /**
     * The transitions that start from that state.
     */
    public JobRequestConfigList fromState(String stateId) {
        JobRequestConfigList transitions = new JobRequestConfigList();
        for (JobRequestConfig config : this) {
            if (config.getFromStateId().equals(stateId)) {
                transitions.add(config);
            }
        }
        return transitions;
    }
}
