package io.aida.plato.model;

/**
 * Which fixed sections of a request form need a value: those its customer_field_rules mark
 * is_required (a section the form does not show is never required).
 */
public class JobRequirements {

    public boolean isNameRequired(JobRequestConfig config) {
        return isRequired(config, "customer_name");
    }

    public boolean isPhoneRequired(JobRequestConfig config) {
        return isRequired(config, "customer_phone");
    }

    public boolean isEmailRequired(JobRequestConfig config) {
        return isRequired(config, "customer_email");
    }

    public boolean isLocationRequired(JobRequestConfig config) {
        return isRequired(config, "location");
    }

    public boolean isDescriptionRequired(JobRequestConfig config) {
        return isRequired(config, "description");
    }

    public boolean isJobTypeRequired(JobRequestConfig config) {
        return isRequired(config, "job_type");
    }

    public boolean isScheduledTimeRequired(JobRequestConfig config) {
        return isRequired(config, "scheduled_time");
    }

    private static boolean isRequired(JobRequestConfig config, String field) {
        return config != null && config.getCustomerFieldRules().isRequired(field);
    }
}
