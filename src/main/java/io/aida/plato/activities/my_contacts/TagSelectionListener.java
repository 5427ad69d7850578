package io.aida.plato.activities.my_contacts;

import io.aida.plato.model.ContactTagList;

/**
 * Told the tags selected in a ContactTagAdapter after each change.
 */
public interface TagSelectionListener {
    void onTagsChanged(ContactTagList selectedTags);
}
