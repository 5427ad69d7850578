/*
 * A list of profile notes whose copy method returns a new list holding the same note objects.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collection;

public class ProfileNoteList extends ArrayList<ProfileNote> {
    public ProfileNoteList() {
    }

    public ProfileNoteList(Collection<? extends ProfileNote> collection) {
        super(collection);
    }

    public ProfileNoteList copy() {
        return new ProfileNoteList(this);

    }
}
