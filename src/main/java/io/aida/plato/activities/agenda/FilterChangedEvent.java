package io.aida.plato.activities.agenda;

import io.aida.plato.model.LabelList;
import io.aida.plato.model.LocationList;

/**
 * The agenda's track and location selection changed (empty lists: no filter).
 */
public class FilterChangedEvent {

    public final LabelList tracks;
    public final LocationList locations;

    public FilterChangedEvent(LabelList tracks, LocationList locations) {
        this.tracks = tracks;
        this.locations = locations;
    }
}
