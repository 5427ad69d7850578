/*
 * Takes the customer's job list, taps Rate on a done job, and checks the rating screen. Saving
 * without stars must show a toast. A saved rating and review must finish the screen and show again
 * when the same intent is reopened. The job data and the openCustomerJobs helper come from
 * WorkforceTest.
 */
package io.aida.plato.activities.workforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;

/**
 * The customer rates a job from her job list (see WorkforceTest for the data).
 */
public class CustomerJobRatingFragmentTest extends WorkforceTest {

    @Test
    public void aRatingIsSavedForTheJobAndShownAgain() throws Exception {
        RecyclerView list = openCustomerJobs().findViewById(R.id.list);
        // A job in the done state, whose actions row offers the customer's transition first and
        // the rating second.
        View done = rowOf(list, "Blocked bathroom drain");
        ViewGroup actions = done.findViewById(R.id.actions);
        // the customer's own transition from "done", and the rating
        assertEquals("Sign off", text(actions.getChildAt(0)));
        assertEquals("Rate", text(actions.getChildAt(1)));
        actions.getChildAt(1).performClick();
        Intent rateScreen = nextScreen();
        CustomerJobRatingModalActivity rate = open(rateScreen);
        // Saving with no stars set is refused with a toast, and the screen stays open.
        click(rate, R.id.action);
        assertEquals("Please pick a rating.", nextToast());

        ((RatingBar) rate.findViewById(R.id.rating)).setRating(4);
        type(rate, R.id.review, "Quick and tidy");
        click(rate, R.id.action);
        // The save is asynchronous; the screen finishes only after it succeeds, and then shows the
        // thank-you toast.
        waitUntil(rate::isFinishing);
        assertTrue(rate.isFinishing());
        assertEquals("Thank you for your rating.", nextToast());

        // Reopening the same intent loads the saved rating, so the wait holds until the bar reads
        // 4 stars.
        CustomerJobRatingModalActivity again = open(rateScreen);
        waitUntil(() -> ((RatingBar) again.findViewById(R.id.rating)).getRating() == 4);
        // A delta of 0 asks for exactly 4 stars.
        assertEquals(4, ((RatingBar) again.findViewById(R.id.rating)).getRating(), 0);
        assertEquals("Quick and tidy", text(again.findViewById(R.id.review)));
    }

    /**
     * Searches only the laid-out child rows, and throws an AssertionError that names the title
     * instead of returning null, so a missing row fails with a clear message.
     */
    private static View rowOf(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.title).equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }
}
