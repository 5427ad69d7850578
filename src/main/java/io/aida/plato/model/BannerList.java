package io.aida.plato.model;

import io.aida.plato.components.list.ModelList;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class BannerList extends ModelList<Banner> {
    public BannerList() {
    }

    /**
     * The copy is shallow: a new list holding the same Banner objects, in the same order.
     */
    @Override
    public ModelList<Banner> copy() {
        BannerList list = new BannerList();
        list.addAll(this);
        return list;
    }

    public BannerList(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            this.add(new Banner(JsonUtils.getJSONObject(jsonArray, i)));
        }
    }
}
