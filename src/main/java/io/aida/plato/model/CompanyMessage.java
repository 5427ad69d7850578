/*
 * Parses one message a user sent to a company, with that company and the sender's display name.
 * listOf builds these messages from a JSON array, in array order.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A message (request) a user sent to a company: the text, the company and the sender's name.
 */
public class CompanyMessage extends JsonModel {
    private final String message;
    private final Company company;
    private final String senderName;

    public CompanyMessage(JSONObject json) {
        super(json.toString());
        message = JsonUtils.getString(json, "message", "");
        // A missing "company" object still yields a Company, built from an empty object.
        company = new Company(JsonUtils.getJSONObject(json, "company", new JSONObject()));
        JSONObject sender = JsonUtils.getJSONObject(json, "user", new JSONObject());
        // Joins first and last name with a space, then trims, e.g. "Ann" and "" give "Ann"; with
        // both missing the name is empty.
        senderName = (JsonUtils.getString(sender, "first_name", "") + " " + JsonUtils.getString(sender, "last_name", "")).trim();
    }

    public static List<CompanyMessage> listOf(JSONArray json) {
        List<CompanyMessage> messages = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            messages.add(new CompanyMessage(JsonUtils.getJSONObject(json, i)));
        }
        return messages;
    }

    public String getMessage() {
        return message;
    }

    public Company getCompany() {
        return company;
    }

    public String getSenderName() {
        return senderName;
    }
}
