package io.aida.plato.activities.workforce;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;

/**
 * A worker's notes on a job (see WorkforceTest for the data).
 */
public class JobNotesFragmentTest extends WorkforceTest {

    @Test
    public void aNoteIsSavedUnderTheJobAndShownAgain() throws Exception {
        openWorkerTab(0).getChildAt(0).performClick();
        WorkerJobModalActivity job = open(nextScreen());
        idle();
        click(job, R.id.notes);
        Intent notesScreen = nextScreen();
        JobNotesModalActivity notes = open(notesScreen);
        waitUntil(() -> notes.findViewById(R.id.no_data_message).getVisibility() == android.view.View.VISIBLE);
        type(notes, R.id.note, "Customer asks to ring twice");
        click(notes, R.id.action);
        ViewGroup shown = notes.findViewById(R.id.notes_list);
        waitUntil(() -> shown.getChildCount() == 1);
        assertEquals("", text(notes.findViewById(R.id.note)));
        // the server keeps one workforce per organisation: the note is under the organisation's job
        assertEquals("Customer asks to ring twice", stored(level.getJsonUrl("jobs/J1/notes"))
                .getAsJsonArray().get(0).getAsJsonObject().get("note").getAsString());

        // opened again, the note is there, with its writer
        JobNotesModalActivity again = open(notesScreen);
        ViewGroup shownAgain = again.findViewById(R.id.notes_list);
        waitUntil(() -> shownAgain.getChildCount() == 1);
        assertEquals(true, text(shownAgain.getChildAt(0)).startsWith("Wes Turner ("));
        assertEquals(true, text(shownAgain.getChildAt(0)).endsWith(": Customer asks to ring twice"));
    }
}
