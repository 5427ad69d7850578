/*
 * Keeps sponsor groups sorted and treats all their sponsors as one flat sequence. A flat position
 * can then be mapped to a sponsor or to the index of the group holding it. countSponsors gives the
 * length of that sequence.
 */
package io.aida.plato.model;

import java.util.Collection;
import java.util.Collections;

import io.aida.plato.components.list.ModelList;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class SponsorGroupList extends ModelList<SponsorGroup> {

    public SponsorGroupList() {

    }

    @Override
    public ModelList<SponsorGroup> copy() {
        // The copy goes through the collection constructor, so it is sorted again.
        return new SponsorGroupList(this);
    }

    public SponsorGroupList(Collection<? extends SponsorGroup> items) {
        super(items);
        Collections.sort(this);
    }

    public SponsorGroupList(JSONArray arr) {
        for (int i = 0, m = arr.length(); i < m; i++) {
            add(new SponsorGroup(JsonUtils.getJSONObject(arr, i)));
        }
        Collections.sort(this);
    }

    public int countSponsors() {
        int sum = 0;
        for (SponsorGroup g : this) {
            sum += g.getSponsors().size();
        }
        return sum;
    }

    public Sponsor getSponsorAt(int position) {
        // ptr counts the sponsors in earlier groups. With group sizes 2 and 3, position 3 skips
        // group 0 (3 - 0 is not below 2, so ptr becomes 2) and returns group 1's sponsor at 3 - 2
        // = 1. A position past the total gives null.
        int ptr = 0;
        for (int i = 0; i < size(); i++) {
            SponsorGroup group = get(i);
            if (position - ptr < group.getSponsors().size())
                return group.getSponsors().get(position - ptr);
            ptr += group.getSponsors().size();
        }
        return null;
    }

    public int getGroupIndexAt(int position) {
        // Takes the same walk as getSponsorAt but returns the group index; empty groups are
        // stepped over, and a position past the total gives -1.
        int ptr = 0;
        for (int i = 0; i < size(); i++) {
            SponsorGroup group = get(i);
            if (position - ptr < group.getSponsors().size())
                return i;
            ptr += group.getSponsors().size();
        }
        return -1;
    }
}
