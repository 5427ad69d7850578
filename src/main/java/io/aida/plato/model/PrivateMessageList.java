/*
 * Parses private messages from a JSON array into a model list, in array order. copy gives a new
 * list that holds the same message objects.
 */
package io.aida.plato.model;

import io.aida.plato.components.list.ModelList;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class PrivateMessageList extends ModelList<PrivateMessage> {
    public PrivateMessageList() {
        super();
    }

    @Override
    public ModelList<PrivateMessage> copy() {
        PrivateMessageList list = new PrivateMessageList();
        list.addAll(this);
        return list;
    }

    public PrivateMessageList(JSONArray response) {
        super();
        for (int i = 0, l = response.length(); i < l; i++) {
            this.add(new PrivateMessage(JsonUtils.getJSONObject(response, i)));
        }
    }
}
