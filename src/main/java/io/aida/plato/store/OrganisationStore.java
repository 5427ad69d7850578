package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;

/**
 * Joined organisations, one row each with the time it was joined.
 */
public class OrganisationStore extends RecordStore {

    public OrganisationStore(Context context, Level level, String organisationId, String id) {
        super(context, level, id, "organisations");
    }
}
