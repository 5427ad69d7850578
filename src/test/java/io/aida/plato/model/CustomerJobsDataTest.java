/*
 * Builds one shared CustomerJobsData from an inline JSON config and checks the views derived from
 * it. These views are the worker's and the customer's fields and groups for a transition, field
 * rules, request requirements, reports per user, the current request config, and state and
 * transition lookup. Only the request, report, request-config and job tests build extra objects of
 * their own. The keys and ids helpers flatten lists into strings so that each assertion compares
 * one short text such as "[a]".
 */
package io.aida.plato.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the workforce config the job screens rest on: which fields, groups and sections a
 * form shows for the worker and the customer, what a request requires, which reports a user gets,
 * and which request config and transitions apply.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsDataTest {

    /**
     * The inline JSON uses single quotes for readability, and every single quote becomes a double
     * quote before parsing, so no value here may contain an apostrophe.
     */
    private static JSONObject parse(String json) {
        return JsonUtils.parse(json.replace('\'', '"'));
    }

    /**
     * Fixture layout: a is ungrouped, b and c are in G, d is in H. T1 names a and b for the worker
     * and d for the customer, while T2 names no fields. Report "all" has no groups, "w" needs
     * group W and "x" needs group X. R2 is marked current although it comes second.
     */
    private final CustomerJobsData data = new CustomerJobsData(parse("{"
            + "'job_states':[{'id':'open','name':'Open'},{'id':'done','name':'Done'}],"
            + "'fields':[{'key':'a','label':'A'},{'key':'b','label':'B','group_id':'G'},{'key':'c','label':'C','group_id':'G'},"
            + "{'key':'d','label':'D','group_id':'H'}],"
            + "'field_groups':[{'id':'G','name':'Group G'},{'id':'H','name':'Group H'}],"
            + "'request_configs':[{'id':'R1','name':'First'},{'id':'R2','name':'Second','is_current':true}],"
            + "'transitions':[{'id':'T1','from_state_id':'open','to_state_id':'done','field_keys':['a','b'],'customer_field_keys':['d'],"
            + "'field_rules':[{'field':'amount','is_required':true}],'customer_field_rules':[{'field':'signature'}]},"
            + "{'id':'T2','from_state_id':'done','to_state_id':'open'}],"
            + "'reports':[{'id':'all','name':'All'},{'id':'w','name':'Workers','group_ids':['W']},{'id':'x','name':'Others','group_ids':['X']}]"
            + "}"));

    /**
     * Keeps the list order, so List.toString gives e.g. "[a]" for the assertions.
     */
    private static List<String> keys(JobFieldList fields) {
        List<String> keys = new ArrayList<>();
        for (JobField field : fields) {
            keys.add(field.getKey());
        }
        return keys;
    }

    /**
     * Same flattening for group ids, in list order.
     */
    private static List<String> ids(FieldGroupList groups) {
        List<String> ids = new ArrayList<>();
        for (FieldGroup group : groups) {
            ids.add(group.getId());
        }
        return ids;
    }

    @Test
    public void aTransitionShowsTheWorkersAndTheCustomersOwnFieldsGroupsAndSections() {
        // fromState("open") gives the transitions leaving state open, and T1 is the only one.
        JobRequestConfig t1 = data.getTransitions().fromState("open").get(0);
        assertEquals("T1", t1.getId());
        // worker: the ungrouped field a; group G only with its named field b; group H has none of the worker's
        assertEquals("[a]", keys(data.getFields(t1)).toString());
        assertEquals("[G]", ids(data.getFieldGroups(t1)).toString());
        // A group's getFields takes the transition too, so G yields b but not c, which T1 does not
        // name.
        assertEquals("[b]", keys(data.getFieldGroups(t1).get(0).getFields(t1)).toString());
        // The single worker rule names "amount" with is_required true, so the section is both
        // present and required.
        assertTrue(data.getFieldRules(t1).get(0).hasAmount() && data.getFieldRules(t1).isRequired("amount"));
        // customer: no ungrouped field, group H with d, the signature section shown but not required
        assertTrue(data.getCustomerFields(t1).isEmpty());
        assertEquals("[H]", ids(data.getCustomerFieldGroups(t1)).toString());
        assertEquals("[d]", keys(data.getCustomerFieldGroups(t1).get(0).getCustomerFields(t1)).toString());
        assertTrue(data.getCustomerFieldRules(t1).get(0).hasSignature());
        // The signature rule has no is_required key, which reads as not required.
        assertFalse(data.getCustomerFieldRules(t1).isRequired("signature"));
        // a new-job form takes every customer field, grouped or not
        assertEquals("[d]", keys(data.getAdditionalFields(t1)).toString());
        // A null transition gives an empty list rather than a failure.
        assertTrue(data.getAdditionalFields(null).isEmpty());
    }

    @Test
    public void aRequestRequiresOnlyTheSectionsItsRulesMarkRequired() {
        // The request is built directly from JSON with four customer rules, three required and the
        // phone rule explicitly not.
        JobRequestConfig request = new JobRequestConfig(parse("{'customer_field_rules':["
                + "{'field':'customer_name','is_required':true},{'field':'customer_phone','is_required':false},"
                + "{'field':'location','is_required':true},{'field':'scheduled_time','is_required':true}]}"));
        JobRequirements requirements = data.getRequirements();
        assertTrue(requirements.isNameRequired(request));
        assertTrue(requirements.isLocationRequired(request));
        assertTrue(requirements.isScheduledTimeRequired(request));
        // Phone appears among the rules, but its is_required is false.
        assertFalse(requirements.isPhoneRequired(request));
        // sections the form does not show, and no form at all, require nothing
        assertFalse(requirements.isEmailRequired(request));
        assertFalse(requirements.isJobTypeRequired(request));
        assertFalse(requirements.isDescriptionRequired(null));
    }

    @Test
    public void aUserGetsTheReportsOfItsGroupsAndThoseForEveryone() {
        // The worker belongs to group W, and the second user has no groups key at all.
        User worker = new User(parse("{'id':'U','groups':[{'id':'W'}]}"));
        User nobody = new User(parse("{'id':'V'}"));
        JobReportList workers = data.getReports().forUser(worker);
        // "all" has no group_ids so it goes to everyone, "w" matches W and "x" is left out. The
        // order follows the config.
        assertEquals(2, workers.size());
        assertEquals("all", workers.get(0).getId());
        assertEquals("w", workers.get(1).getId());
        // A user without groups still gets the one report meant for everyone.
        assertEquals(1, data.getReports().forUser(nobody).size());
        // A config without a reports key gives an empty list, and hasReportsFor agrees.
        assertTrue(new CustomerJobsData(parse("{}")).getReports().forUser(worker).isEmpty());
        assertFalse(new CustomerJobsData(parse("{}")).getReports().hasReportsFor(worker));
    }

    @Test
    public void theCurrentRequestConfigIsTheMarkedOneElseTheFirstAndStatesAreFoundById() {
        // R2 carries is_current, so it wins even though R1 comes first.
        assertEquals("R2", data.getRequestConfigs().getCurrent().getId());
        // With none marked, the first entry R1 is taken over R3.
        assertEquals("R1", new CustomerJobsData(parse("{'request_configs':[{'id':'R1'},{'id':'R3'}]}"))
                .getRequestConfigs().getCurrent().getId());
        // No request_configs at all gives null, not an exception.
        assertNull(new CustomerJobsData(parse("{}")).getRequestConfigs().getCurrent());
        assertEquals("Done", data.getStates().findById("done").getName());
        // An unknown state id gives null.
        assertNull(data.getStates().findById("gone"));
        assertEquals("T2", data.getTransitions().fromState("done").get(0).getId());
        // A state with no outgoing transitions gives an empty list.
        assertTrue(data.getTransitions().fromState("closed").isEmpty());
    }

    @Test
    public void aJobMergesFormValuesOverItsFieldValues() throws Exception {
        // additional_fields holds the job's field values keyed by field key.
        Job job = new Job(parse("{'id':'J','description':'plain','additional_fields':{'a':'1','b':'2'}}"));
        assertEquals("2", job.getFieldValue("b"));
        // A key the job lacks reads as "", not null.
        assertEquals("", job.getFieldValue("z"));
        assertEquals("plain", job.getDescription());
        // Form values win on shared keys and new keys are added: a stays 1, b goes from 2 to 3 and
        // c arrives as 4.
        JSONObject merged = job.mergeAdditionalFields(parse("{'b':'3','c':'4'}"));
        assertEquals("1", merged.getString("a"));
        assertEquals("3", merged.getString("b"));
        assertEquals("4", merged.getString("c"));
        // The merge returns a separate object, so the job's own b is still 2 afterwards.
        assertEquals("2", job.getFieldValue("b"));
        // The job JSON has no amount key, so getAmount is null.
        assertNull(job.getAmount());
    }
}
