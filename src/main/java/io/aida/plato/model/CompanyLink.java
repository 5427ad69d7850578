/*
 * Records a link between a user and a company, read from "company_id" and "user_id"; the company
 * id serves as the record's item id.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class CompanyLink extends BaseRecord {
    private final String companyId;
    private final String userId;

    public CompanyLink(JSONObject companyLink) {
        super(companyLink.toString());
        companyId = JsonUtils.getString(companyLink, "company_id");
        userId = JsonUtils.getString(companyLink, "user_id");
    }

    public String getCompanyId() {
        return companyId;
    }

    @Override
    public String getItemId() {
        return getCompanyId();
    }
}
