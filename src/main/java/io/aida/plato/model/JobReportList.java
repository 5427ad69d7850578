/*
 * Holds the workforce reports parsed from a JSON array and filters them per user through each
 * report's isFor rule.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

/**
 * The reports of the workforce feature.
 */
public class JobReportList extends ArrayList<JobReport> {

    public JobReportList() {
    }

    public JobReportList(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            add(new JobReport(JsonUtils.getJSONObject(json, i)));
        }
    }

    /**
     * The reports that user may see.
     */
    public JobReportList forUser(User user) {
        // Filters into a new list in the original order and leaves this one unchanged. Reports
        // that name no groups always pass.
        JobReportList reports = new JobReportList();
        for (JobReport report : this) {
            if (report.isFor(user)) {
                reports.add(report);
            }
        }
        return reports;
    }

    public boolean hasReportsFor(User user) {
        // Builds the filtered list only to test whether it is empty, so any report with no groups
        // makes this true.
        return !forUser(user).isEmpty();
    }
}
