/*
 * Parses a sponsor with its company, position and users, and ranks sponsors by position. Every
 * company detail is passed straight through from the Company object.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class Sponsor extends RankableBase<Sponsor> {

    private final String identity;
    private final Company company;
    private final int position;
    private final UserList users;

    public Sponsor(JSONObject obj) {
        super(obj.toString());
        identity = JsonUtils.getString(obj, "identity");
        // A missing company falls back to an empty JSON object, so company is never null and each
        // getCompany method can delegate without a check.
        company = new Company(JsonUtils.getJSONObject(obj, "company", new JSONObject()));
        // A missing position defaults to 0, which becomes the rank returned by getRank.
        position = JsonUtils.getInt(obj, "position", 0);
        // The sponsor's people (its representatives at the event).
        users = new UserList(JsonUtils.getJSONArray(obj, "users"));
    }

    public Cover getCompanyLogo() {
        return company.getLogo();
    }

    public Cover getCompanyCover() {
        return company.getCover();
    }

    public String getCompanyLogoUrl() {
        return company.getLogoUrl();
    }

    public UserList getUsers() {
        return users;
    }

    public String getCompanyName() {
        return company.getName();
    }

    public String getCompanyWebsite() {
        return company.getWebsite();
    }

    public String getCompanyAddress() {
        return company.getAddress();
    }

    public String getCompanyEmail() {
        return company.getEmail();
    }

    public String getCompanyPhone() {
        return company.getPhone();
    }

    public String getCompanyDescription() {
        return company.getDescription();
    }

    @Override
    public int getRank() {
        return position;
    }


}
