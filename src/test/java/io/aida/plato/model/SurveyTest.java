/*
 * Checks Survey.matchesQuery against the title "Best Keynote": an empty query matches, any-case
 * part of the title matches, and a word not in it fails.
 */
package io.aida.plato.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.aida.plato.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    @Test
    public void anEmptyQueryMatchesEverySurveyAndAnotherOneAPartOfItsTitleInAnyCase() {
        Survey survey = new Survey(JsonUtils.parse("{\"identity\":\"S\",\"title\":\"Best Keynote\"}"));
        assertTrue(survey.matchesQuery(""));
        // "keyNOTE" matches "Best Keynote" only because case is ignored.
        assertTrue(survey.matchesQuery("keyNOTE"));
        assertFalse(survey.matchesQuery("panel"));
    }
}
