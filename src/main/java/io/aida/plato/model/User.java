/*
 * Parses a user's profile JSON into names, contact details, point counters, groups, badges,
 * companies, tickets, sessions, locations and a free-form additional-fields object. Its matching
 * methods test this user against profile requirements, group rules, conditions and field filters.
 * Those methods read named values either from the additional-fields object or, by key, from the
 * user's own raw JSON. Construction also adds the user to each parsed company's user list.
 * getAuthHeader joins the id and authentication token into one header value.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

import java.util.Date;

import org.json.JSONObject;

public class User extends JsonModel implements AuthHeaderProvider {

    private final String firstName;
    private final String lastName;
    private final String email;
    private final String status;
    private final String phone;
    private final String designation;
    private final String company;
    private final int points;
    /**
     * Only 1 means logged in (see isLoggedIn); a missing key gives 0.
     */
    private final int loginStatus;
    private final Score score;
    private final GroupList groups;
    private final String about;
    private final Badge badge;
    private final BadgeList badges;
    private final String photoUrl;
    private final String assistantPhone;
    private final String salutation;
    private final String externalId;
    /**
     * Both coordinates start at 0 and, unlike the other fields, are not final.
     */
    private float longitude = 0f;
    private final String gender;
    private final String facebookId;
    private final String userId;
    private final String authenticationToken;
    private final CompanyList companies;
    private final Category standing;
    private final boolean isAdmin;
    /**
     * A free-form key/value object read by getAdditionalField; it defaults to an empty object when
     * absent.
     */
    private final JSONObject additionalFields;
    private final int redeemedPoints;
    private final int monthlyPoints;
    private final AccessCodeList tickets;
    private final boolean confirmed;
    private final AgendaData sessions;
    private final LocationList locations;
    private final Location homeLocation;
    private final Date dateOfBirth;
    private final JobCategoryList jobCategories;
    private float latitude = 0f;

    public User(JSONObject json) {
        super(json.toString());
        userId = JsonUtils.getString(json, "id");
        firstName = JsonUtils.getString(json, "first_name");
        lastName = JsonUtils.getString(json, "last_name");
        email = JsonUtils.getString(json, "email");
        status = JsonUtils.getString(json, "status");
        gender = JsonUtils.getString(json, "gender");
        company = JsonUtils.getString(json, "company");
        designation = JsonUtils.getString(json, "designation");
        facebookId = JsonUtils.getString(json, "fb_id");
        phone = JsonUtils.getString(json, "phone");
        // Unlike the other string fields, assistant_phone falls back to "" when missing.
        assistantPhone = JsonUtils.getString(json, "assistant_phone", "");
        about = JsonUtils.getString(json, "about");
        externalId = JsonUtils.getString(json, "external_id");
        salutation = JsonUtils.getString(json, "salutation");
        authenticationToken = JsonUtils.getString(json, "authentication_token");
        photoUrl = JsonUtils.getString(json, "photo_url");
        // The point counters default to 0, so the points text getters still produce numbers when
        // keys are missing.
        points = JsonUtils.getInt(json, "points", 0);
        redeemedPoints = JsonUtils.getInt(json, "redeemed_points", 0);
        monthlyPoints = JsonUtils.getInt(json, "monthly_points", 0);
        loginStatus = JsonUtils.getInt(json, "login_status", 0);
        // standing and badge stay null when their objects are absent, so callers must check before
        // use.
        standing = JsonUtils.getJSONObject(json, "standing", null) == null ? null : new Category(JsonUtils.getJSONObject(json, "standing", null));
        badge = JsonUtils.getJSONObject(json, "badge", null) == null ? null : new Badge(JsonUtils.getJSONObject(json, "badge", null));
        // score is built from an empty object when absent, so getTotalPointsLabel still reads a
        // total of 0.
        score = new Score(JsonUtils.getJSONObject(json, "score", new JSONObject()));
        groups = new GroupList(JsonUtils.getJSONArray(json, "groups"));
        badges = new BadgeList(JsonUtils.getJSONArray(json, "badges"));
        tickets = new AccessCodeList(JsonUtils.getJSONArray(json, "tickets"));
        sessions = new AgendaData(JsonUtils.getJSONArray(json, "sessions"));
        jobCategories = new JobCategoryList(JsonUtils.getJSONArray(json, "job_categories"));

        companies = new CompanyList(JsonUtils.getJSONArray(json, "companies"));
        // isAdmin defaults to false but confirmed defaults to true, so a user without a
        // "confirmed" key counts as confirmed.
        isAdmin = JsonUtils.getBoolean(json, "is_admin", false);
        confirmed = JsonUtils.getBoolean(json, "confirmed", true);
        // dateOfBirth stays null when absent, which passesProfileRequirements treats as a missing
        // value.
        dateOfBirth = JsonUtils.getDate(json, "date_of_birth", null);
        locations = new LocationList(JsonUtils.getJSONArray(json, "locations"));
        // An absent or empty "home_location" object yields null rather than an empty Location.
        homeLocation = JsonUtils.getJSONObject(json, "home_location", new JSONObject()).length() == 0 ? null : new Location(JsonUtils.getJSONObject(json, "home_location", null));
        additionalFields = JsonUtils.getJSONObject(json, "additional_fields", new JSONObject());

        // Runs last, after every field is set, and adds this user to each company's user list, so
        // companies refer back to the user being built.
        for (Company company : companies) {
            company.getUsers().add(this);
        }
    }

    /**
     * Only a login_status of exactly 1 counts; 0 (the default) or any other value means not logged
     * in.
     */
    public boolean isLoggedIn() {
        return this.loginStatus == 1;
    }

    public Location getHomeLocation() {
        return homeLocation;
    }

    public LocationList getLocations() {
        return locations;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public AccessCodeList getTickets() {
        return tickets;
    }

    public AgendaData getSessions() {
        return sessions;
    }

    public Category getStanding() {
        return standing;
    }

    public String getPointsText() {
        return String.valueOf(points);
    }

    public String getRedeemedPointsText() {
        return String.valueOf(redeemedPoints);
    }

    /**
     * Available points are total minus redeemed: points 120 and redeemed_points 20 give "100". The
     * result is negative when redeemed exceeds the total.
     */
    public String getAvailablePointsText() {
        return String.valueOf(points - redeemedPoints);
    }

    public String getMonthlyPointsText() {
        return String.valueOf(monthlyPoints);
    }

    public CompanyList getCompanies() {
        return companies;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public GroupList getGroups() {
        return groups;
    }

    /**
     * Uses the score object's total, not the points field; for example, a total of 45 gives "45
     * Points".
     */
    public String getTotalPointsLabel() {
        return String.format("%s Points", String.valueOf(score.getTotal()));
    }

    public String getAbout() {
        return about;
    }

    public String getStatus() {
        return status;
    }

    public String getId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public Badge getBadge() {
        return this.badge;
    }

    public BadgeList getBadges() {
        return this.badges;
    }

    public String getDesignation() {
        return designation;
    }

    public String getCompany() {
        return company;
    }

    public String getPhotoUrl() {
        return this.photoUrl;
    }

    /**
     * Appends lastName only when it is not blank, then trims. For example, "Sam " and "Lee" give
     * "Sam Lee", and "Sam" with a blank last name gives "Sam".
     */
    public String getFullName() {
        String fullName = this.firstName;
        if (StringUtils.isNotBlank(lastName)) {
            fullName += " " + lastName;
        }
        fullName = fullName.trim();
        return fullName;
    }

    /**
     * Falls back to "", so a missing key and an empty value look the same to callers that check
     * for blank.
     */
    public String getAdditionalField(String key) {
        return JsonUtils.getString(additionalFields, key, "");
    }

    public JSONObject getAdditionalFieldsJson() {
        return this.additionalFields;
    }

    public String getAssistantPhone() {
        return assistantPhone;
    }

    public String getAuthenticationToken() {
        return authenticationToken;
    }

    @Override
    public String getAuthHeader() {
        // Produces Token token="U:<id>:<token>" from getId and getAuthenticationToken.
        return String.format("Token token=\"U:%s:%s\"", getId(), getAuthenticationToken());
    }

    /**
     * Because && binds tighter than ||, each line pairs a requirement flag with its own blank
     * check. The user fails at the first requirement that asks for a blank field, or for a null
     * date of birth. An empty requirement list passes.
     */
    public boolean passesProfileRequirements(ProfileRequirementList profileRequirements) {
        for (ProfileRequirement profileRequirement : profileRequirements) {
            if (profileRequirement.requiresPhone() && StringUtils.isBlank(phone) ||
                    profileRequirement.requiresLastName() && StringUtils.isBlank(lastName) ||
                    profileRequirement.requiresCompany() && StringUtils.isBlank(company) ||
                    profileRequirement.requiresAbout() && StringUtils.isBlank(about) ||
                    profileRequirement.requiresStatus() && StringUtils.isBlank(status) ||
                    profileRequirement.requiresDateOfBirth() && (dateOfBirth == null) ||
                    profileRequirement.requiresDesignation() && StringUtils.isBlank(designation)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true for the first rule whose source group holds this user and whose target group
     * holds otherUser, as long as the rule has no comparison or its comparison matches. Otherwise
     * it keeps looking, and returns false when no rule matches or the list is empty.
     */
    public boolean matchesAnyRule(User otherUser, GroupRuleList groupRules) {
        for (GroupRule groupRule : groupRules) {
            if (groupRule.getFromGroup().isMember(this) && groupRule.getToGroup().isMember(otherUser)) {
                if (groupRule.getComparison() != null) {
                    if (matchesComparison(groupRule.getComparison(), otherUser)) {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares the same key on both users, ignoring case, but only when this user's value is
     * non-blank. For example, additional field "city" holding "Pune" and "pune" matches, while a
     * blank value on this side never matches.
     */
    private boolean matchesComparison(Comparison comparison, User otherUser) {
        if (comparison.isAdditionalField()) {
            String key = comparison.getAdditionalFieldKey();
            String value = getAdditionalField(key);
            return StringUtils.isNotBlank(value)
                    && value.equalsIgnoreCase(otherUser.getAdditionalField(key));
        } else {
            String key = comparison.getFieldKey();
            String value = getFieldValue(key);
            return StringUtils.isNotBlank(value)
                    && value.equalsIgnoreCase(otherUser.getFieldValue(key));
        }
    }

    /**
     * Compares ids only, so two refs with the same id match whatever else they hold.
     */
    public boolean isInGroup(GroupRef groupRef) {
        for (GroupRef otherGroupRef : groups) {
            if (otherGroupRef.getId().equals(groupRef.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the user is in at least one of the groups.
     */
    public boolean isInGroup(GroupList groupList) {
        // An empty groupList gives false.
        for (GroupRef groupRef : groupList) {
            if (isInGroup(groupRef)) {
                return true;
            }
        }
        return false;
    }

    public boolean isInGroupWithId(String groupId) {
        for (GroupRef groupRef : groups) {
            if (groupRef.getId().equals(groupId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every condition must match; an empty list returns true.
     */
    public boolean matchesAllConditions(ConditionList conditions) {
        for (Condition condition : conditions) {
            if (!matchesCondition(condition)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the expected value with the user's value, ignoring case. The user's value comes
     * from an additional field or from a top-level JSON field, depending on the condition.
     */
    private boolean matchesCondition(Condition condition) {
        if (condition.isAdditionalField()) {
            String additionalFieldName = condition.getAdditionalFieldKey();
            String additionalFieldValue = getAdditionalField(additionalFieldName);
            return condition.getExpectedValue().equalsIgnoreCase(additionalFieldValue);
        } else {
            return condition.getExpectedValue().equalsIgnoreCase(getFieldValue(condition.getFieldKey()));
        }
    }


    // Reads a top-level field from this user's own JSON
    private String getFieldValue(String fieldName) {
        // Parses rawJson again on each call instead of using the parsed fields, so any top-level
        // key such as "company" or "designation" can be read by name.
        return JsonUtils.getString(JsonUtils.parse(rawJson), fieldName);
    }

    /**
     * Checks only mandatory fields, and only against additional fields; a mandatory field whose
     * value is missing or blank fails the user. An empty list passes.
     */
    public boolean passesFieldFilters(ProfileFieldList requiredFields) {
        for (ProfileField requiredField : requiredFields) {
            if (requiredField.isMandatory()) {
                String name = requiredField.getKey();
                if (StringUtils.isBlank(getAdditionalField(name))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when the parsed job_categories array produced at least one entry.
     */
    public boolean hasJobCategories() {
        return !jobCategories.isEmpty();
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }
}
