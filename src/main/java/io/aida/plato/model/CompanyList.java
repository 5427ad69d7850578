/*
 * Parses a JSON array into Company objects, one per element, keeping the array's order.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class CompanyList extends ArrayList<Company> {

    public CompanyList(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            add(new Company(JsonUtils.getJSONObject(json, i)));
        }
    }
}
