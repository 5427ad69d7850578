/*
 * Keeps AppConfig entries parsed from a JSON array and offers lookups keyed on getId: a membership
 * test, a timestamp lookup and in-place replacement, plus a case-insensitive search by name.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class AppConfigList extends ArrayList<AppConfig> {
    public AppConfigList() {
        super();
    }

    public AppConfigList copy() {
        AppConfigList list = new AppConfigList();
        list.addAll(this);
        return list;
    }

    public AppConfigList(JSONArray array) {
        super();
        for (int i = 0, l = array.length(); i < l; i++) {
            this.add(new AppConfig(JsonUtils.getJSONObject(array, i)));
        }
    }

    public AppConfigList search(String filter) {
        AppConfigList list = new AppConfigList();
        for (AppConfig item : this) {
            // Case-insensitive substring match; an empty filter matches every item, and the result
            // is a new list holding the same item objects.
            if (item.getName().toLowerCase().contains(filter.toLowerCase())) {
                list.add(item);
            }
        }
        return list;
    }

    public boolean containsById(AppConfig item) {
        for (AppConfig myItem: this) {
            if (myItem.getId().equals(item.getId())) {
                return true;
            }
        }
        return false;
    }

    public long timeOf(AppConfig item) {
        for (AppConfig myItem: this) {
            if (myItem.getId().equals(item.getId())) {
                return myItem.getTimestamp();
            }
        }
        // Callers must check containsById first, because an item whose id matches no entry raises
        // a RuntimeException instead of returning a default.
        throw new RuntimeException("Very bad!");
    }

    public void replaceById(AppConfig item) {
        int index = -1;
        for (int i = 0, len = size(); i < len; i++) {
            if (get(i).getId().equals(item.getId())) {
                index = i;
                break;
            }
        }
        // When no id matches, the list is left unchanged and the item is not appended.
        if (index != -1) {
            set(index, item);
        }
    }
}
