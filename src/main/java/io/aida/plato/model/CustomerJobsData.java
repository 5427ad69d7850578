package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The config of a workforce (jobs) feature: job types, job states, the configured fields (some in
 * field groups), the request configs a customer asks for a new job with, the transitions between
 * states, and the reports. Which fields and sections a form shows is up to the form
 * (JobRequestConfig); this class picks them from the config. Two are equal when their JSON is.
 */
public class CustomerJobsData extends JsonModel {

    private final List<JobTypeOption> jobTypes = new ArrayList<>();
    private final JobStateList states;
    private final JobFieldList fields = new JobFieldList();
    private final List<JSONObject> groups = new ArrayList<>();
    private final JobRequestConfigList requestConfigs;
    private final JobRequestConfigList transitions;
    private final JobReportList reports;
    private final JobRequirements requirements = new JobRequirements();

    public CustomerJobsData(JSONObject json) {
        super(json.toString());
        JSONArray types = JsonUtils.getJSONArray(json, "job_types");
        for (int i = 0; i < types.length(); i++) {
            jobTypes.add(new JobTypeOption(JsonUtils.getJSONObject(types, i)));
        }
        states = new JobStateList(JsonUtils.getJSONArray(json, "job_states"));
        JSONArray fieldsJson = JsonUtils.getJSONArray(json, "fields");
        for (int i = 0; i < fieldsJson.length(); i++) {
            fields.add(new JobField(JsonUtils.getJSONObject(fieldsJson, i)));
        }
        JSONArray groupsJson = JsonUtils.getJSONArray(json, "field_groups");
        for (int i = 0; i < groupsJson.length(); i++) {
            groups.add(JsonUtils.getJSONObject(groupsJson, i));
        }
        requestConfigs = new JobRequestConfigList(JsonUtils.getJSONArray(json, "request_configs"));
        transitions = new JobRequestConfigList(JsonUtils.getJSONArray(json, "transitions"));
        reports = new JobReportList(JsonUtils.getJSONArray(json, "reports"));
    }

    public List<JobTypeOption> getJobTypes() {
        return jobTypes;
    }

    public JobStateList getStates() {
        return states;
    }

    public JobRequestConfigList getRequestConfigs() {
        return requestConfigs;
    }

    /**
     * The transitions of the feature; fromState(id) gives those a job in that state can take.
     */
    public JobRequestConfigList getTransitions() {
        return transitions;
    }

    public JobReportList getReports() {
        return reports;
    }

    public JobRequirements getRequirements() {
        return requirements;
    }

    /**
     * The configured fields of a request form: all it names for the customer, grouped or not.
     */
    public JobFieldList getAdditionalFields(JobRequestConfig config) {
        return config == null ? new JobFieldList() : config.selectCustomerFields(fields);
    }

    /**
     * The ungrouped fields the worker fills in the form.
     */
    public JobFieldList getFields(JobRequestConfig config) {
        return config.selectFields(ungrouped());
    }

    /**
     * The ungrouped fields the customer fills in the form.
     */
    public JobFieldList getCustomerFields(JobRequestConfig config) {
        return config.selectCustomerFields(ungrouped());
    }

    /**
     * The groups that hold at least one field the worker fills in the form.
     */
    public FieldGroupList getFieldGroups(JobRequestConfig config) {
        FieldGroupList list = new FieldGroupList();
        for (FieldGroup group : groups()) {
            if (!group.getFields(config).isEmpty()) {
                list.add(group);
            }
        }
        return list;
    }

    /**
     * The groups that hold at least one field the customer fills in the form.
     */
    public FieldGroupList getCustomerFieldGroups(JobRequestConfig config) {
        FieldGroupList list = new FieldGroupList();
        for (FieldGroup group : groups()) {
            if (!group.getCustomerFields(config).isEmpty()) {
                list.add(group);
            }
        }
        return list;
    }

    /**
     * The fixed sections the worker's form shows.
     */
    public CustomerFieldConfigList getFieldRules(JobRequestConfig config) {
        return config.getFieldRules();
    }

    /**
     * The fixed sections the customer's form shows.
     */
    public CustomerFieldConfigList getCustomerFieldRules(JobRequestConfig config) {
        return config.getCustomerFieldRules();
    }

    private JobFieldList ungrouped() {
        JobFieldList list = new JobFieldList();
        for (JobField field : fields) {
            if (StringUtils.isEmpty(field.getGroupId())) {
                list.add(field);
            }
        }
        return list;
    }

    private FieldGroupList groups() {
        FieldGroupList list = new FieldGroupList();
        for (JSONObject group : groups) {
            String id = JsonUtils.getString(group, "id");
            JobFieldList groupFields = new JobFieldList();
            for (JobField field : fields) {
                if (field.getGroupId().equals(id)) {
                    groupFields.add(field);
                }
            }
            list.add(new FieldGroup(group, groupFields));
        }
        return list;
    }
}
