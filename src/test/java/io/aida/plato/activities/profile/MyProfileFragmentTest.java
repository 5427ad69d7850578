/*
 * Checks the profile tab of the top-tabs home. It covers the header values, which menu rows each
 * show_* setting keeps, and the screens the rows open. It also covers badge picking and document
 * download. openHome replaces the server config with an Agenda feature and a Profile feature that
 * carries the given settings, plus SEGMENTS formatted with the document title. It then downloads
 * the config and waits for the header name to be filled. openProfile signs in as U3 first when no
 * user is stored. Rows are bound straight from the adapter, and a tapped row yields the intent of
 * the screen it starts.
 */
package io.aida.plato.activities.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import io.aida.plato.ServerTest;
import io.aida.plato.activities.agenda.AgendaFragmentTest;
import io.aida.plato.activities.agenda.SessionsFragment;
import io.aida.plato.activities.connects.ConversationsModalActivity;
import io.aida.plato.activities.connects.UserModalActivity;
import io.aida.plato.activities.login.phone_pin.PhonePinStartActivity;
import io.aida.plato.activities.navigation.TopTabsNavigationActivity;
import io.aida.plato.model.SessionInfo;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.SessionRsvpRepository;
import io.aida.plato.server.JsonStore;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.JsonUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * My profile from the home screen, signed in as the user made for the run: U3 Raj Patel (stubs/data: ticket
 * BADGE-RAJ-0003, 120 points with 20 redeemed, standing Gold, badges BG1/BG2, additional fields programme (a PDF on
 * the server), badge_name and nights, two private messages).
 */
public class MyProfileFragmentTest extends ServerTest {

    /** The Travel segment of stubs/data and a Documents segment with the programme PDF (data_type 6). */
    private static final String SEGMENTS = "'user_segments':[{'id':'SEG1','name':'Travel','position':0,'additional_user_fields':["
            + "{'key':'arrival','label':'Arrival date','data_type':4},{'key':'nights','label':'Nights at the hotel','data_type':3},"
            + "{'key':'badge_name','label':'Name on your badge','data_type':0}]},"
            + "{'id':'SEG2','name':'Documents','position':1,'additional_user_fields':[{'key':'programme','label':'%s','data_type':6}]}]";

    @Test
    public void headerShowsTheUserAndTheMenuFollowsTheSettings() {
        // The settings object goes into the Profile feature, and the second argument becomes the
        // Documents segment's label.
        MyProfileFragment profile = openProfile("{'show_points':true}", "Programme.pdf");
        View root = profile.getView();
        assertEquals("Raj Patel", text(root, R.id.profile_name));
        assertEquals("120 points", text(root, R.id.profile_points));
        // 120 points minus 20 redeemed leaves 100 redeemable.
        assertEquals("100 redeemable", text(root, R.id.profile_points_available));
        assertEquals("Gold", text(root, R.id.standing_title));
        assertEquals(View.VISIBLE, root.findViewById(R.id.standing_container).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.badge_image).getVisibility());
        // Segment fields appear as rows between the ticket and the sessions. Arrival, which U3's
        // data lacks, has no row, and the programme row shows only its label.
        assertEquals("[My ticket, Nights at the hotel: 3, Name on your badge: Raj P., Programme.pdf, My sessions, Conversations, "
                + "Activity log, Pick a badge, Edit profile, Terms of service, Privacy policy, Sign out]", rows(profile).toString());

        // each show_* setting off: its row (or the points) goes
        profile = openProfile("{'show_points':false,'show_calendar':false,'show_conversations':false,'show_activity_log':false}", "Programme.pdf");
        assertEquals(View.GONE, profile.getView().findViewById(R.id.profile_points).getVisibility());
        assertEquals("[My ticket, Nights at the hotel: 3, Name on your badge: Raj P., Programme.pdf, Pick a badge, Edit profile, "
                + "Terms of service, Privacy policy, Sign out]", rows(profile).toString());
        // Each setting acts on its own: turning off only conversations leaves the sessions and
        // activity log rows in place.
        profile = openProfile("{'show_conversations':false}", "Programme.pdf");
        assertTrue(rows(profile).contains("My sessions") && rows(profile).contains("Activity log") && !rows(profile).contains("Conversations"));
    }

    /** A guest who skipped the login: the header asks to log in, and a tap on the avatar opens the login screen. */
    @Test
    public void aGuestWhoSkippedTheLoginLogsInFromTheAvatar() {
        // Skipping the login leaves no stored user; nextScreen then takes the intent this starts,
        // so the later read finds the avatar's.
        downloadConfig();
        click(open(PhonePinStartActivity.class), R.id.skip_login);
        nextScreen();
        // openHome is used rather than openProfile, so no sign-in happens.
        MyProfileFragment profile = openHome("{}", "Programme.pdf");
        assertEquals("Log in", text(profile.getView(), R.id.profile_name));
        profile.getView().findViewById(R.id.profile_image).performClick();
        assertEquals(PhonePinStartActivity.class.getName(), nextScreenName(nextScreen()));
    }

    @Test
    public void menuRowsOpenTicketSessionsConversationsAndSignOut() throws Exception {
        // S1 is among the user's sessions (RSVP'd through the app)
        assertTrue(signIn("+15550111", "1234"));
        downloadConfig();
        Got<String> rsvp = new Got<>();
        // RSVPing S1 through the repository gives My sessions exactly one entry.
        new SessionRsvpRepository(app, "FS_AGENDA", level).submit(new SessionInfo(JsonUtils.parse("{'session_id':'S1','attending':true}")), rsvp);
        assertTrue(rsvp.await().success);
        MyProfileFragment profile = openProfile("{}", "Programme.pdf");

        MyQrCodeModalActivity ticket = open(click(profile, "My ticket"));
        Bitmap qr = ((BitmapDrawable) ((ImageView) ticket.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, width times height in all, which is what
        // RGBLuminanceSource reads.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // Decoding the rendered QR image with ZXing must give back the ticket code.
        assertEquals("BADGE-RAJ-0003", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        MyCalendarModalActivity sessions = open(click(profile, "My sessions"));
        SessionsFragment mine = (SessionsFragment) sessions.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView list = mine.getView().findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());

        ConversationsModalActivity conversations = open(click(profile, "Conversations"));
        RecyclerView messages = conversations.findViewById(R.id.list);
        waitUntil(() -> messages.getAdapter() != null);
        assertEquals(2, messages.getAdapter().getItemCount());
        // Binds row 0 directly, which needs no layout, to read its texts and click it.
        RecyclerView.ViewHolder first = bind(messages, 0);
        assertEquals("Ana Lee|Shall we meet at the coffee stand at 10?", text(first.itemView, R.id.name) + "|" + text(first.itemView, R.id.details));
        first.itemView.performClick();
        UserModalActivity ana = open(nextScreen());
        assertEquals("Ana Lee", text(ana.getWindow().getDecorView(), R.id.name));

        // These rows are checked only by the activity class they start, and the terms row by its
        // URI ending.
        assertEquals(ActivityLogModalActivity.class.getName(), click(profile, "Activity log").getComponent().getClassName());
        assertEquals(EditProfileModalActivity.class.getName(), click(profile, "Edit profile").getComponent().getClassName());
        assertTrue(click(profile, "Terms of service").getData().toString().endsWith("/legal/terms.html"));

        Intent signOut = click(profile, "Sign out");
        // Sign-out leads to the first-time download screen and leaves no stored current user.
        assertEquals("io.aida.plato.activities.splash.FirstTimeDownloadActivity", nextScreenName(signOut));
        assertNull(new AttendeeStore(app, level).getCurrentUser());
    }

    @Test
    public void aPickedBadgeIsStoredAndAFailedSaveLeavesTheBadgeUsable() {
        MyProfileFragment profile = openProfile("{}", "Programme.pdf");
        // The badge list is a RecyclerView nested inside the Pick a badge menu row.
        RecyclerView badges = (RecyclerView) row(profile, "Pick a badge").itemView.findViewById(R.id.list);
        // Position 1 is badge BG2, and position 0 below is BG1.
        RecyclerView.ViewHolder networker = bind(badges, 1);
        ImageView image = networker.itemView.findViewById(R.id.image);
        image.performClick();
        // The save is asynchronous: first the server record changes, then the image is enabled
        // again, and then the local user holds BG2.
        waitUntil(() -> storedRaj().has("badge"));
        assertEquals("BG2", storedRaj().getAsJsonObject("badge").get("id").getAsString());
        waitUntil(image::isEnabled);
        assertEquals("BG2", new AttendeeStore(app, level).getCurrentUser().getBadge().getId());

        // the platform no longer has BG1 for Raj: the save fails, the badge stays BG2 and BG1 can be tapped again
        storedRaj().getAsJsonArray("badges").remove(0);
        RecyclerView.ViewHolder earlyBird = bind(badges, 0);
        ImageView first = earlyBird.itemView.findViewById(R.id.image);
        first.performClick();
        // The image is disabled while its save runs and enabled again once the save fails.
        assertFalse(first.isEnabled());
        waitUntil(first::isEnabled);
        assertTrue(first.isEnabled());
        assertEquals("BG2", storedRaj().getAsJsonObject("badge").get("id").getAsString());
        assertEquals("BG2", new AttendeeStore(app, level).getCurrentUser().getBadge().getId());
    }

    @Test
    public void aDocumentIsDownloadedIntoTheCacheFolderAndOpened() throws Exception {
        MyProfileFragment profile = openProfile("{}", "Programme.pdf");
        assertEquals("Nights at the hotel: 3", rows(profile).get(1));
        Intent viewer = click(profile, "Programme.pdf");
        File pdf = new File(FileUtils.getInternalCacheFolder(app, level), "Programme.pdf");
        assertEquals("application/pdf", viewer.getType());
        // ISO-8859-1 maps each byte to one char, so the %PDF signature can be compared as text.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        // the viewer (another app) is given the cached file through a content URI it may read
        assertEquals("content", viewer.getData().getScheme());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the content URI must give exactly the bytes of the cached file.
        try (java.io.InputStream in = app.getContentResolver().openInputStream(viewer.getData())) {
            assertArrayEquals(Files.readAllBytes(pdf.toPath()), in.readAllBytes());
        }

        // a title that leads out of the cache folder is refused: nothing is downloaded, written or opened
        profile = openProfile("{}", "../../programme.pdf");
        RecyclerView.ViewHolder escaping = row(profile, "../../programme.pdf");
        escaping.itemView.performClick();
        // The progress view never stays shown for the refused title.
        assertEquals(View.GONE, escaping.itemView.findViewById(R.id.progress_container).getVisibility());
        assertFalse(new File(FileUtils.getInternalCacheFolder(app, level), "../../programme.pdf").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aDocumentThatCannotBeDownloadedSaysSo() throws Exception {
        // the platform names a link nobody answers at
        storedRaj().getAsJsonObject("additional_fields").addProperty("programme", "http://127.0.0.1:1/programme.pdf");
        MyProfileFragment profile = openProfile("{}", "Programme.pdf");
        RecyclerView.ViewHolder document = row(profile, "Programme.pdf");
        document.itemView.performClick();
        assertEquals("Could not download this document.", nextToast());
        assertEquals(View.GONE, document.itemView.findViewById(R.id.progress_container).getVisibility());
        assertFalse(new File(FileUtils.getInternalCacheFolder(app, level), "Programme.pdf").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The home screen (top tabs) of the config with Agenda and Profile (these settings), signed in as Raj. */
    private MyProfileFragment openProfile(String settings, String documentTitle) {
        // Signs in only when no user is stored, so a user signed in earlier in a test is kept.
        if (new AttendeeStore(app, level).getCurrentUser() == null) {
            assertTrue(signIn("+15550111", "1234"));
        }
        return openHome(settings, documentTitle);
    }

    private MyProfileFragment openHome(String settings, String documentTitle) {
        // The settings text is inserted raw into the feature JSON.
        serverConfig("{'features':[{'id':'FS_AGENDA','key':'Agenda','title':'Agenda','settings':{}},"
                + "{'id':'FS_PROFILE','key':'Profile','title':'Profile','settings':" + settings + "}],"
                + String.format(SEGMENTS, documentTitle) + "}");
        downloadConfig();
        // AgendaFragmentTest.page returns the MyProfileFragment page of the opened top-tabs
        // activity.
        MyProfileFragment profile = AgendaFragmentTest.page(open(TopTabsNavigationActivity.class), MyProfileFragment.class);
        // A non-empty header name shows that the user has been bound to the profile view.
        waitUntil(() -> profile.getView().findViewById(R.id.profile_name) != null
                && !text(profile.getView(), R.id.profile_name).isEmpty());
        return profile;
    }

    private JsonObject storedRaj() {
        return JsonStore.find(server.getStore().collection(configKey() + "/users"), "U3");
    }

    /** "title" or "title: content" of each menu row. */
    private static List<String> rows(MyProfileFragment profile) {
        RecyclerView list = profile.getView().findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = bind(list, i).itemView;
            TextView content = row.findViewById(R.id.content);
            // A row without a content view gives only its title.
            rows.add(text(row, R.id.title) + (content == null ? "" : ": " + content.getText()));
        }
        return rows;
    }

    private static RecyclerView.ViewHolder row(MyProfileFragment profile, String title) {
        RecyclerView list = profile.getView().findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = bind(list, i);
            if (text(holder.itemView, R.id.title).equals(title)) {
                return holder;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps the menu row; the screen the app opens. */
    private Intent click(MyProfileFragment profile, String title) {
        row(profile, title).itemView.performClick();
        // Returns the intent of the screen the row's click started.
        return nextScreen();
    }

    private static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Each call creates and binds a fresh holder from the adapter, so no layout is needed and
        // each call returns a new view.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }
}
