/*
 * Wraps one access-code JSON object, keeping its raw JSON through the parent and its "code" string
 * for getCode.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class AccessCode extends JsonModel {
    private final String code;

    public AccessCode(JSONObject ticket) {
        super(ticket.toString());
        this.code = JsonUtils.getString(ticket, "code");
    }

    public String getCode() {
        return code;
    }

}
