/*
 * Builds poll options from a JSON array in array order and looks one up by id, returning null when
 * no option matches.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class PollOptionList extends ArrayList<PollOption> {
    public PollOptionList() {
        super();
    }

    public PollOptionList(JSONArray array) {
        super();
        for (int i = 0, l = array.length(); i < l; i++) {
            this.add(new PollOption(JsonUtils.getJSONObject(array, i)));
        }
    }

    public PollOption findById(String id) {
        for (PollOption option : this) {
            // If ids repeat, the first matching option is returned.
            if (option.getId().equals(id)) {
                return option;
            }
        }
        return null;
    }
}
