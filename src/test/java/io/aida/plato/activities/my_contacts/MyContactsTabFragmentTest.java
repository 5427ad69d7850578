/*
 * Tests the "My contacts" tab of the top-tabs home screen against the test server. The tab hub
 * holds a ViewPager of lists for all, hot, warm and cold contacts. The tests read those lists by
 * binding adapter holders by hand, and they edit server data to steer outcomes. They cover listing
 * and export, badge scans, editing a contact and a refused reload. openContactsTab signs in, loads
 * the config and shows the tab; page waits for a tab's list adapter; scan feeds a code to the
 * scanner's callback.
 */
package io.aida.plato.activities.my_contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.karumi.dexter.DexterActivity;

import io.aida.plato.ServerTest;
import io.aida.plato.activities.navigation.TopTabsNavigationActivity;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.model.ProfileNote;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.server.JsonStore;
import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MyContactsTabFragmentTest extends ServerTest {

    /**
     * Server path of the signed-in user U1's contacts for the FS_CONTACTS feature; the
     * refused-load test cuts it down to the users collection.
     */
    private static final String CONTACTS = "platforms/YOUR_PLATFORM_ID/domains/YOUR_DOMAIN_ID/organisations/YOUR_ORGANISATION_ID/users/U1/feature_selections/FS_CONTACTS/contacts";

    @Test
    public void listsEachCategoryInItsTabAndExports() {
        MyContactsTabFragment hub = openContactsTab();
        TabLayout tabs = hub.getView().findViewById(R.id.tabs);
        assertEquals("All", tabs.getTabAt(0).getText());
        assertEquals("Cold", tabs.getTabAt(3).getText());
        // The All tab lists every contact, and each category tab lists just its own contacts.
        assertEquals("[Raj Patel, Kim Novak, Ben Okafor]", names(page(hub, 0)).toString());
        assertEquals("[Raj Patel]", names(page(hub, 1)).toString());
        assertEquals("[Kim Novak]", names(page(hub, 2)).toString());
        assertEquals("[Ben Okafor]", names(page(hub, 3)).toString());

        // The export button exists because the config sets export_enabled; the export is mailed
        // through the server's outbox collection.
        hub.getView().findViewById(R.id.export_leads).performClick();
        assertEquals("Your contacts are exported. Check your e-mail.", nextToast());
        JsonObject mail = server.getStore().collectionOrNew("outbox").get(0).getAsJsonObject();
        assertEquals("ana@example.org", mail.get("to").getAsString());
        // Each exported contact is one comma-separated line, starting with name, email, company
        // and category.
        assertTrue(mail.get("text").getAsString().contains("Raj Patel,raj@example.org,Sample Catering,1,"));
    }

    @Test
    public void aScannedBadgeOpensANewContactOrSaysWhatIsWrong() throws Exception {
        MyContactsTabFragment hub = openContactsTab();
        // Waits for the All list to load before the scan starts.
        page(hub, 0);
        hub.getView().findViewById(R.id.scan_btn).performClick();
        // the device plays the scanner's beep (half a second)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ScanContactModalActivity scanner = open(nextScreen());
        allowPermission(Manifest.permission.CAMERA);

        // Each code takes a different path: an unknown badge, a badge already in the contacts, and
        // a new attendee.
        scan(scanner, "BADGE-NOPE-0000");
        assertEquals("No attendee has this badge.", nextToast());
        ShadowToast.reset();
        scan(scanner, "BADGE-RAJ-0003");
        assertEquals("This person is already in your contacts.", nextToast());
        // No toast reset is needed here, because this scan is checked by the screen it starts.
        scan(scanner, "BADGE-LUIS-0007");
        Intent add = nextScreen();
        assertEquals(AddContactModalActivity.class.getName(), add.getComponent().getClassName());

        // the new contact is saved as a hot lead and listed in the Hot tab
        AddContactModalActivity form = open(add);
        assertEquals("Luis Ortega", ((TextView) form.findViewById(R.id.name)).getText().toString());
        form.findViewById(R.id.category_hot).performClick();
        ShadowToast.reset();
        click(form, R.id.action);
        assertEquals("Contact saved.", nextToast());
        // refresh reloads the tabs, so the Hot list gains the saved contact.
        hub.refresh();
        waitUntil(() -> names(page(hub, 1)).size() == 2);
        assertEquals("[Raj Patel, Luis Ortega]", names(page(hub, 1)).toString());
    }

    @Test
    public void aTappedContactIsAnnotatedAndMovesToItsNewTab() throws Exception {
        MyContactsTabFragment hub = openContactsTab();
        RecyclerView hot = page(hub, 1);
        // The list is never laid out, so a holder for position 0 is created and bound by hand to
        // get a clickable row.
        RecyclerView.ViewHolder raj = hot.getAdapter().onCreateViewHolder(hot, 0);
        hot.getAdapter().onBindViewHolder(raj, 0);
        raj.itemView.performClick();
        AddContactModalActivity form = open(nextScreen());
        RecyclerView tags = form.findViewById(R.id.tags);
        // The tag list is filled asynchronously, so the tags are polled before a holder is bound.
        waitUntil(() -> tags.getAdapter() != null);

        type(form, R.id.notes, "Call back on Monday.");
        form.findViewById(R.id.category_warm).performClick();
        RecyclerView.ViewHolder partner = tags.getAdapter().onCreateViewHolder(tags, 0);
        // Binds tag position 1 and clicks its card to select it, next to the tag the contact
        // already has.
        tags.getAdapter().onBindViewHolder(partner, 1);
        partner.itemView.findViewById(R.id.profile_card).performClick();
        click(form, R.id.action);
        assertEquals("Contact saved.", nextToast());

        // The edited contact is read back from the server, keyed U3.
        JsonObject stored = JsonStore.find(server.getStore().collection(CONTACTS), "U3");
        ProfileNote note = new ProfileNote(JsonUtils.parse(stored.toString()));
        assertEquals("Call back on Monday.", note.getNotes());
        // Category 2 is the warm category, matching tab 2 in page.
        assertEquals(2, note.getCategory());
        assertEquals("Buyer", note.getTags().get(0).getTitle());
        assertEquals("Partner", note.getTags().get(1).getTitle());
        hub.refresh();
        // After the refresh the contact leaves Hot and joins Warm, so both lists are polled.
        waitUntil(() -> names(page(hub, 1)).isEmpty());
        waitUntil(() -> names(page(hub, 2)).size() == 2);
        assertEquals("[Raj Patel, Kim Novak]", names(page(hub, 2)).toString());
    }

    @Test
    public void aRefusedLoadStopsTheSpinnerAndKeepsTheList() {
        MyContactsTabFragment hub = openContactsTab();
        RecyclerView all = page(hub, 0);
        // the platform no longer accepts Ana's token (e.g. she signed in on another device)
        JsonStore.find(server.getStore().collection(CONTACTS.replaceAll("/U1/.*", "")), "U1").addProperty("authentication_token", "other");
        TabPagerAdapter pages = (TabPagerAdapter) ((ViewPager) hub.getView().findViewById(R.id.pager)).getAdapter();
        android.view.View progress = pages.getFragment(0).getView().findViewById(R.id.progress);
        // Shown by hand, so the test can see the failed load hide the spinner again.
        progress.setVisibility(android.view.View.VISIBLE);
        hub.refresh();
        waitUntil(() -> progress.getVisibility() == android.view.View.GONE);
        assertEquals(android.view.View.GONE, progress.getVisibility());
        // The refused load must leave the three loaded contacts in place.
        assertEquals(3, all.getAdapter().getItemCount());
    }

    /** Ana signs in, and opens the "My contacts" tab of the home screen (beside the attendance tab). */
    private MyContactsTabFragment openContactsTab() {
        serverConfig("{'features':[{'id':'FS_ATTENDANCE','key':'Attendance','title':'Attendance'},"
                + "{'id':'FS_CONTACTS','key':'MyContacts','title':'My contacts','settings':{'export_enabled':true}}]}");
        // Sign-in comes before downloadConfig, which then fetches the config as the signed-in
        // user.
        assertTrue(signIn("+15550100", "1234"));
        downloadConfig();
        TopTabsNavigationActivity home = open(TopTabsNavigationActivity.class);
        ViewPager pager = home.findViewById(R.id.pager);
        TabPagerAdapter pages = (TabPagerAdapter) pager.getAdapter();
        // The loop has no bound; it relies on the config including a MyContacts feature.
        int tab = 0;
        while (!(pages.getFragment(tab) instanceof MyContactsTabFragment)) {
            tab++;
        }
        pager.setCurrentItem(tab);
        // onHostResume is called by hand to start the tab's first load.
        pages.getFragment(tab).onHostResume();
        idle();
        return (MyContactsTabFragment) pages.getFragment(tab);
    }

    /** The contact list of a tab (0 all, 1 hot, 2 warm, 3 cold), once it has loaded. */
    private static RecyclerView page(MyContactsTabFragment hub, int tab) {
        ViewPager pager = hub.getView().findViewById(R.id.pager);
        // Making the tab current lets the ViewPager create that page's fragment.
        pager.setCurrentItem(tab);
        idle();
        TabPagerAdapter pages = (TabPagerAdapter) pager.getAdapter();
        waitUntil(() -> pages.getFragment(tab).getView() != null
                && ((RecyclerView) pages.getFragment(tab).getView().findViewById(R.id.list)).getAdapter() != null);
        return pages.getFragment(tab).getView().findViewById(R.id.list);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is bound to a fresh holder of view type 0, so names can be read
            // without any layout.
            RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(list, 0);
            list.getAdapter().onBindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /** The camera is not there: the scanner's decoder hands its callback the code. */
    private static void scan(ScanContactModalActivity scanner, String code) {
        DecoratedBarcodeView view = scanner.findViewById(R.id.barcode_scanner);
        // Reads the private callback field from the scanner view, so a decode can be delivered
        // without a camera.
        BarcodeCallback callback = ReflectionHelpers.getField(view.getBarcodeView(), "callback");
        callback.barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
        // Runs the work the callback posted, so its toast or new screen exists before the caller
        // checks.
        idle();
    }
}
