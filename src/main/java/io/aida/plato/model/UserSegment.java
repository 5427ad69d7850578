/*
 * Describes a ranked user segment with an id, name, position, kind and a set of additional profile
 * fields, and filters those fields for a given user. Rank comes from position, which is 0 when
 * absent, and only kind 1 marks the segment as special, with a default of 0.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.collection.ListFilter;
import io.aida.plato.util.collection.ListUtils;

import org.json.JSONObject;

public class UserSegment extends RankableBase<UserSegment> {
    private final String name;
    private final String id;
    private final int position;
    private final ProfileFieldList userFields;
    private final int kind;

    public UserSegment(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        name = JsonUtils.getString(json, "name");
        position = JsonUtils.getInt(json, "position", 0);
        kind = JsonUtils.getInt(json, "kind", 0);
        userFields = new ProfileFieldList(JsonUtils.getJSONArray(json, "additional_user_fields"));
    }

    public boolean isSpecial() {
        return kind == 1;
    }

    public String getId() {
        return id;
    }

    @Override
    public int getRank() {
        return position;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns userFields.copy() rather than the stored list, and getFieldsFor filters that
     * returned list.
     */
    public ProfileFieldList getUserFields() {
        return userFields.copy();
    }

    /**
     * Counts this segment's fields that getFieldsFor accepts for the given user.
     */
    public int countFieldsFor(User currentUser) {
        // The count follows the same rule as getFieldsFor, so it can be smaller than the segment's
        // field total.
        return getFieldsFor(currentUser).size();
    }

    public ProfileFieldList getFieldsFor(final User user) {
        return new ProfileFieldList(
                ListUtils.filter(getUserFields(), new ListFilter<ProfileField>() {
                    @Override
                    public boolean accept(ProfileField profileField) {
                        // A field is kept when its type is negative or the user has a non-blank
                        // additional value for its key. For example, a field of type -1 always
                        // stays, while a field of type 2 with key "city" stays only if the user's
                        // city is set.
                        return profileField.getType() < 0 ||
                                StringUtils.isNotBlank(user.getAdditionalField(profileField.getKey()));
                    }
                }));
    }
}
