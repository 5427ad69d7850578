/*
 * Reads an author's details from JSON once, at construction, and builds an authorization header
 * from the id and the authentication token. The token has only a private getter, so it leaves the
 * object only inside the header string. No field has a fallback value, so each holds whatever
 * JsonUtils.getString returns for a missing key.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class Author extends JsonModel implements AuthHeaderProvider {
    private final String id;
    private final String firstName;
    private final String lastName;
    private final String email;
    private final String organisation;
    private final String phone;
    private final String authToken;

    public Author(JSONObject json) {
        super(json.toString());
        this.id = JsonUtils.getString(json, "id");
        this.firstName = JsonUtils.getString(json, "first_name");
        this.lastName = JsonUtils.getString(json, "last_name");
        this.email = JsonUtils.getString(json, "email");
        this.organisation = JsonUtils.getString(json, "organisation");
        this.phone = JsonUtils.getString(json, "phone");
        this.authToken = JsonUtils.getString(json, "authentication_token");
    }

    public String getId() {
        return id;
    }

    /**
     * Used only by getAuthHeader; keeping it private means no caller can read the bare token.
     */
    private String getAuthToken() {
        return authToken;
    }

    /**
     * Example: id 42 and token abc give Token token="AA:42:abc". A null id or token appears as the
     * text "null".
     */
    @Override
    public String getAuthHeader() {
        return String.format("Token token=\"AA:%s:%s\"", getId(), getAuthToken());
    }
}
