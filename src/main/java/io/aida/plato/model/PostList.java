/*
 * Parses posts from a JSON array and keeps them in array order without sorting. copy returns a new
 * PostList holding the same Post objects.
 */
package io.aida.plato.model;

import io.aida.plato.components.list.ModelList;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class PostList extends ModelList<Post> {
    public PostList() {
        super();
    }

    @Override
    public ModelList<Post> copy() {
        PostList list = new PostList();
        list.addAll(this);
        return list;
    }

    public PostList(JSONArray response) {
        super();
        for(int i = 0, l = response.length(); i < l; i++) {
            this.add(new Post(JsonUtils.getJSONObject(response, i)));
        }
    }
}
