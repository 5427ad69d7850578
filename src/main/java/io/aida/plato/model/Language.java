/*
 * Keeps one language JSON object's raw text in the JsonModel base and reads its code and its name,
 * with an empty name as fallback; hasCode returns false whenever the stored code is null.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class Language extends JsonModel {

    private final String code;
    private final String name;

    public Language(JSONObject json) {
        super(json.toString());
        code = JsonUtils.getString(json, "code");
        name = JsonUtils.getString(json, "name", "");
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /** Language codes compare without case ("en" = "EN"). */
    public boolean hasCode(String code) {
        return this.code != null && this.code.equalsIgnoreCase(code);
    }
}
