/*
 * Opens the FAQs on the third home tab and checks both kinds of entry. An answered entry shows its
 * text, hides the more layout and opens nothing. An entry with sub-entries hides its content,
 * shows the more layout and opens a modal that lists them.
 */
package io.aida.plato.activities.faqs;

import static io.aida.plato.activities.navigation.TopTabsNavigationActivityTest.features;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.aida.plato.ServerTest;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;

/**
 * FAQs from the home screen (stubs/data FS_FAQS: one answered question, one entry "Getting there"
 * with two sub-entries).
 */
public class FaqsFragmentTest extends ServerTest {

    @Test
    public void faqsShowAnswersAndAnEntryWithSubEntriesOpensThem() throws Exception {
        // The third tab, after two coming-soon features, so that its page is built only when shown.
        serverConfig("{'features':[" + features(2) + ",{'id':'FS_FAQS','key':'Faqs','title':'FAQs'}]}");
        downloadConfig();
        RecyclerView list = openThirdTab().findViewById(R.id.list);
        // The list is complete at two items: the answered question and the entry with sub-entries.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Children are read only after layout; getChildAt(0) and getChildAt(1) then match adapter
        // positions 0 and 1.
        layout(list);
        View answered = list.getChildAt(0);
        View more = list.getChildAt(1);
        assertEquals("At 8:30 on both days.", text(answered, R.id.content));
        assertEquals(View.GONE, answered.findViewById(R.id.more_layout).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.content).getVisibility());
        assertEquals(View.VISIBLE, more.findViewById(R.id.more_layout).getVisibility());

        answered.performClick();
        // Tapping a plain answer must start no screen.
        assertNull(nextScreen());
        more.performClick();
        FaqModalActivity modal = open(nextScreen());
        // The modal's toolbar title is the parent entry's text.
        assertEquals("Getting there", text(modal.findViewById(R.id.toolbar), R.id.title));
        RecyclerView subEntries = modal.findViewById(R.id.list);
        waitUntil(() -> subEntries.getAdapter() != null);
        layout(subEntries);
        // The modal list holds exactly the two sub-entries, in stored order.
        assertEquals(2, subEntries.getAdapter().getItemCount());
        assertEquals("By train", text(subEntries.getChildAt(0), R.id.title));
    }
}
