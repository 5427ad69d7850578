/*
 * Checks SessionsAdapter.matches directly on one session built from inline JSON, with no server.
 * The session has track AI, location Hall A and one speaker. tracks and locations turn JSON
 * strings into the LabelList and LocationList that matches takes. The cases show that the track
 * rule, the location rule and the query must all hold, and that each list matches when any of its
 * entries does.
 */
package io.aida.plato.activities.agenda;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.aida.plato.model.Label;
import io.aida.plato.model.LabelList;
import io.aida.plato.model.Location;
import io.aida.plato.model.LocationList;
import io.aida.plato.model.Session;
import io.aida.plato.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The agenda's filter rules (SessionsAdapter.matches): any selected track, any selected location,
 * and the query in title, description, location or a speaker's name.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionsAdapterTest {

    /**
     * Tracks carry a title while locations carry a name; both forms are parsed by the model
     * classes below.
     */
    private static final String AI = "{\"id\":\"T1\",\"title\":\"AI\"}";
    private static final String WEB = "{\"id\":\"T2\",\"title\":\"Web\"}";
    private static final String HALL_A = "{\"id\":\"L1\",\"name\":\"Hall A\"}";
    private static final String HALL_B = "{\"id\":\"L2\",\"name\":\"Hall B\"}";

    /**
     * JUnit builds a fresh test instance per method, so each test gets its own session.
     */
    private final Session session = new Session(JsonUtils.parse("{\"id\":\"S1\",\"title\":\"Deep learning\","
            + "\"description\":\"Models at scale\",\"location\":" + HALL_A + ",\"tracks\":[" + AI + "],"
            + "\"speakers\":[{\"id\":\"U1\",\"first_name\":\"Grace\",\"last_name\":\"Hopper\"}]}"));

    @Test
    public void tracksAndLocationsMatchAnySelectedAndBothMustHold() {
        // Empty lists and an empty query mean no filter, so the session matches.
        assertTrue(SessionsAdapter.matches(session, new LabelList(), new LocationList(), ""));
        assertTrue(SessionsAdapter.matches(session, tracks(AI, WEB), new LocationList(), ""));
        // The only selected track is one the session lacks, so it fails.
        assertFalse(SessionsAdapter.matches(session, tracks(WEB), new LocationList(), ""));
        assertTrue(SessionsAdapter.matches(session, new LabelList(), locations(HALL_B, HALL_A), ""));
        assertFalse(SessionsAdapter.matches(session, new LabelList(), locations(HALL_B), ""));
        // The track holds but the location does not, and both must hold.
        assertFalse(SessionsAdapter.matches(session, tracks(AI), locations(HALL_B), ""));
        Session nowhere = new Session(JsonUtils.parse("{\"id\":\"S2\",\"title\":\"Lunch\"}"));
        // A session with no location fails as soon as any location is selected.
        assertFalse(SessionsAdapter.matches(nowhere, new LabelList(), locations(HALL_A), ""));
    }

    @Test
    public void queryMatchesTitleDescriptionLocationAndSpeakersIgnoringCase() {
        // A blank query acts like an empty one.
        assertTrue(SessionsAdapter.matches(session, new LabelList(), new LocationList(), "  "));
        assertTrue(SessionsAdapter.matches(session, new LabelList(), new LocationList(), "DEEP"));
        assertTrue(SessionsAdapter.matches(session, new LabelList(), new LocationList(), "scale"));
        // The lower-case query still finds the location's name, so case is ignored and locations
        // are searched.
        assertTrue(SessionsAdapter.matches(session, new LabelList(), new LocationList(), "hall a"));
        // The speaker's last name in lower case matches as well.
        assertTrue(SessionsAdapter.matches(session, new LabelList(), new LocationList(), "hopper"));
        assertFalse(SessionsAdapter.matches(session, new LabelList(), new LocationList(), "cooking"));
        // A matching query does not override a failed track rule.
        assertFalse(SessionsAdapter.matches(session, tracks(WEB), new LocationList(), "deep"));
    }

    private static LabelList tracks(String... json) {
        LabelList list = new LabelList();
        for (String j : json) {
            list.add(new Label(JsonUtils.parse(j)));
        }
        return list;
    }

    private static LocationList locations(String... json) {
        LocationList list = new LocationList();
        for (String j : json) {
            list.add(new Location(JsonUtils.parse(j)));
        }
        return list;
    }
}
