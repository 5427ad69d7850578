package io.aida.plato.model;

import java.util.Collection;

import io.aida.plato.components.list.ModelList;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

/**
 * Lists segments whose fields shown for a user form one running position, segment after segment.
 */
public class UserSegmentList extends ModelList<UserSegment> {
    public UserSegmentList() {
    }

    @Override
    public ModelList<UserSegment> copy() {
        return new UserSegmentList(this);
    }

    public UserSegmentList(Collection<? extends UserSegment> collection) {
        super(collection);
    }

    public UserSegmentList(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            this.add(new UserSegment(JsonUtils.getJSONObject(jsonArray, i)));
        }
    }

    public int countItems(User user) {
        int count = 0;
        for (UserSegment segment : this) {
            count += segment.countFieldsFor(user);
        }
        return count;
    }

    /**
     * Example: segments with 3 and 2 shown fields, position 4 gives the second segment's field at
     * index 1. A position past the total gives null.
     */
    public ProfileField getItem(int position, User user) {
        int previousCount = 0;
        for (UserSegment segment : this) {
            int diff = position - previousCount;
            if (diff < segment.getFieldsFor(user).size()) {
                return segment.getFieldsFor(user).get(diff);
            }
            previousCount += segment.getFieldsFor(user).size();
        }
        return null;
    }

    /**
     * Uses the same running count as getItem, so the two agree only while countFieldsFor
     * equals getFieldsFor(user).size(). Past the end this returns -1.
     */
    public int indexOfSection(int position, User user) {
        int previousCount = 0;
        int index = 0;
        for (UserSegment segment : this) {
            int diff = position - previousCount;
            if (diff < segment.countFieldsFor(user)) {
                return index;
            }
            previousCount += segment.countFieldsFor(user);
            ++index;
        }
        return -1;
    }
}
