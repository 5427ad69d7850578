/*
 * Drives the assistant feature screen against the test server. A query typed into the comment box
 * and posted, and a spoken query taken from a system property, both end with the assistant's
 * action line in the result view. A listen with no phrase set shows the recognition error instead.
 * Both tests open the feature in a modal screen through FeatureNavigator and read the views of the
 * fragment hosted in its container.
 */
package io.aida.plato.activities.assistant;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import io.aida.plato.ServerTest;
import io.aida.plato.components.fragments.FeatureModalActivity;
import io.aida.plato.components.fragments.FeatureNavigator;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;

/**
 * The assistant (stubs/data FS_ASSISTANT) with the API.AI stand-in, whose agent matches no intent.
 */
public class AssistantFragmentTest extends ServerTest {

    @Test
    public void aTypedQueryShowsTheAnswersAction() throws Exception {
        FeatureModalActivity screen = open(FeatureNavigator.createIntent(app, level,
                downloadConfig().getFeatureList().getFeature("Assistant")));
        View page = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        ((TextView) page.findViewById(R.id.comment_edit)).setText("Where is the keynote?");
        page.findViewById(R.id.post).performClick();
        TextView result = page.findViewById(R.id.result);
        // The answer arrives asynchronously, so the test polls until the text begins with "Action"
        // before it compares the whole string, trailing newline included.
        waitUntil(() -> result.getText().toString().startsWith("Action"));
        assertEquals("Action -- input.unknown\n", result.getText().toString());
    }

    @Test
    public void aSpokenQueryIsAnsweredWhenListeningStopsAndNoSpeechShowsTheError() throws Exception {
        org.robolectric.Shadows.shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        FeatureModalActivity screen = open(FeatureNavigator.createIntent(app, level,
                downloadConfig().getFeatureList().getFeature("Assistant")));
        View page = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        TextView result = page.findViewById(R.id.result);
        // The phrase set here is what the next assertions expect to find in the query box. The
        // finally block clears it so it cannot reach the second listen or other tests.
        System.setProperty("plato.assistant.speech", "Show my sessions");
        try {
            speak(page);
            assertEquals("Show my sessions", ((TextView) page.findViewById(R.id.comment_edit)).getText().toString());
            assertEquals("Action -- input.unknown\n", result.getText().toString());
        } finally {
            System.clearProperty("plato.assistant.speech");
        }
        // With the property cleared, this listen has no phrase, so the result shows the no-speech
        // error.
        speak(page);
        assertEquals("Error \nNo speech input", result.getText().toString());
    }

    /** Taps the microphone, lets Dexter ask for the permission and listens for the five seconds. */
    private void speak(View page) throws Exception {
        page.findViewById(R.id.speak).performClick();
        // The microphone click starts a permission screen. Opening that screen lets the permission
        // granted above come back before listening begins.
        open(nextScreen());
        idle();
        assertEquals("Processing...", ((TextView) page.findViewById(R.id.result)).getText().toString());
        // Advancing the main looper five seconds lets the listening window elapse, after which the
        // recognized text or the error is written to the result view.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(5, java.util.concurrent.TimeUnit.SECONDS);
    }
}
