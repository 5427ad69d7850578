/*
 * Opens countdown features from the feature group in a modal screen and checks the time left that
 * they display. A future date shows non-zero days and its formatted date; a past date shows zero
 * in every field. openCountdown keeps only the group's children whose key is CountdownTimer, in
 * group order, and waits until the date label has text.
 */
package io.aida.plato.activities.countdown_timers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.TextView;

import io.aida.plato.ServerTest;
import io.aida.plato.components.fragments.FeatureModalActivity;
import io.aida.plato.components.fragments.FeatureNavigator;
import io.aida.plato.model.FeatureList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;

/**
 * Countdowns of stubs/data (in the group FS_GROUP): FS_COUNTDOWN counts down to 2035, FS_COUNTDOWN_PAST to a date
 * that has passed.
 */
public class CountdownTimersFragmentTest extends ServerTest {

    @Test
    public void aCountdownShowsTheTimeLeftToItsDate() throws Exception {
        View page = openCountdown(0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.countdown_container).getVisibility());
        // Only non-zero is checked, because the day count depends on the current date.
        assertNotEquals("0", text(page, R.id.days_value));
        assertEquals("Days", text(page, R.id.days_label));
        assertEquals("01 Jun 2035", text(page, R.id.countdown_date));
    }

    @Test
    public void aCountdownWhoseDateHasPassedShowsZeros() throws Exception {
        View page = openCountdown(1);
        // The four values are joined with spaces so one comparison covers days, hours, minutes and
        // seconds.
        assertEquals("0 0 0 0", text(page, R.id.days_value) + " " + text(page, R.id.hrs_value) + " "
                + text(page, R.id.mins_value) + " " + text(page, R.id.secs_value));
    }

    private View openCountdown(int index) throws Exception {
        FeatureList countdowns = new FeatureList();
        // The index passed in counts only countdown children in group order, so 0 and 1 pick the
        // two countdowns even if other features sit between them.
        for (io.aida.plato.model.FeatureConfig f : downloadConfig().getFeatureList().getFeature("FeatureGroup").getChildren().getFeatures()) {
            if (f.getKey().equals("CountdownTimer")) {
                countdowns.add(f);
            }
        }
        FeatureModalActivity screen = open(FeatureNavigator.createIntent(app, level, countdowns.get(index)));
        View page = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        waitUntil(() -> !text(page, R.id.countdown_date).isEmpty());
        return page;
    }
}
