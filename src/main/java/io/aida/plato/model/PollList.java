/*
 * Collects polls from a JSON array or from another collection and sorts them with Poll.compareTo,
 * so the list runs newest first by time. findByIdentity returns the first poll with that identity,
 * or null.
 */
package io.aida.plato.model;

import io.aida.plato.components.list.ModelList;
import io.aida.plato.util.JsonUtils;

import java.util.Collection;
import java.util.Collections;

import org.json.JSONArray;

public class PollList extends ModelList<Poll> {

    public PollList() { super(); }

    @Override
    public ModelList<Poll> copy() {
        // Copying goes through the collection constructor, so the copy is sorted again as well.
        return new PollList(this);
    }

    public PollList(Collection<? extends Poll> elements) {
        super(elements);
        Collections.sort(this);
    }

    public PollList(JSONArray entries) {
        super();
        for (int i = 0, l = entries.length(); i < l; i++) {
            this.add(new Poll(JsonUtils.getJSONObject(entries, i)));
        }
        Collections.sort(this);
    }

    public Poll findByIdentity(String identity) {
        for (Poll poll : this) {
            if (poll.getIdentity().equals(identity)) {
                return poll;
            }
        }
        return null;
    }
}
