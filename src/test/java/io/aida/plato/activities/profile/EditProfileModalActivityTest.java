/*
 * Exercises the profile editor's save path, its validation, its config-driven visibility and
 * locking, and its save error. Real widgets and dialogs are driven under Robolectric with native
 * graphics, so bitmaps can be written as PNGs. Each test downloads the config, some after first
 * replacing the field settings, and signs in as U1. It then opens the editor, fills fields through
 * helpers such as pick, pickDate and takePhoto, and presses the action button. Configured fields
 * are found by child index under default_fields, so the constants must follow the order of the
 * rows the editor builds.
 */
package io.aida.plato.activities.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.karumi.dexter.DexterActivity;
import com.yalantis.ucrop.UCrop;

import de.greenrobot.event.EventBus;

import io.aida.plato.LoginHelper;
import io.aida.plato.ServerTest;
import io.aida.plato.activities.login.LoginEvent;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.server.JsonStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile editor (fixed fields, configured fields of stubs/data: interests, attendance, diet shown for
 * attendance "in person", and the Travel segment's arrival date, nights 1..5, read-only badge name) against the
 * stand-in server, signed in as U1.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileModalActivityTest extends ServerTest {

    /**
     * Child indices of the rows under default_fields. Index 3 is the Travel segment's header row,
     * which is why ARRIVAL starts at 4.
     */
    private static final int INTERESTS = 0, ATTENDANCE = 1, DIET = 2, ARRIVAL = 4, NIGHTS = 5, BADGE_NAME = 6;

    @Test
    public void savesTheEditedProfileAndGoesHomeAfterLogin() throws Exception {
        // The config must be downloaded before signing in, and the LoginEvent is posted only after
        // the sign-in.
        downloadConfig();
        signIn("+15550100", "1234");
        // the signed-in user must update the profile: Plato opens the editor as after a login
        EventBus.getDefault().post(new LoginEvent(level));
        // The LoginEvent makes the app start the editor; nextScreen yields that intent and open
        // starts it.
        EditProfileModalActivity screen = open(nextScreen());
        type(screen, R.id.first_name_edit, "Anna");
        type(screen, R.id.status_edit, "Here all week");
        type(screen, R.id.about_me_edit, "Talks about maps.");
        // Months are zero-based as in DatePickerDialog, so month 2 is March and the stored date
        // becomes 1990-03-05.
        pickDate(screen.findViewById(R.id.dob_edit), 1990, 2, 5);
        // Region option 1 is stored as location L2, and when the editor reopens it shows as South.
        pick(screen.findViewById(R.id.regions_edit), 1);
        pickPlace(screen, R.id.home_location_card, "1 Main Street", 52.5, 13.4);
        takePhoto(screen);
        // Options 0 and 2 are stored together as "ai,cloud" and shown again as "AI, Cloud".
        pick(field(screen, INTERESTS), 0, 2);
        // Option 0 is in_person, which makes the diet row visible so its text is kept and saved.
        pick(field(screen, ATTENDANCE), 0);
        ((TextView) field(screen, DIET)).setText("Vegan");
        // Month 0 is January, stored as "10/01/2027" in day/month/year order.
        pickDate(field(screen, ARRIVAL), 2027, 0, 10);
        // Sliding to the end gives 5 nights, the top of the 1..5 range.
        slideToEnd(field(screen, NIGHTS));
        click(screen, R.id.action);

        // A save that follows a login leads to the top-tabs home, and the profile-update flag is
        // then cleared.
        assertEquals("io.aida.plato.activities.navigation.TopTabsNavigationActivity", nextScreenName(nextScreen()));
        assertFalse(LoginHelper.isProfileUpdateRequired(app, level));
        JsonObject stored = storedUser();
        // Joining the values into one string shows every mismatch in a single failure. The last
        // name Lee was never typed, so it comes unchanged from the stored user.
        assertEquals("Anna|Lee|Here all week|Talks about maps.|1990-03-05|L2|1 Main Street", stored.get("first_name").getAsString()
                + "|" + stored.get("last_name").getAsString() + "|" + stored.get("status").getAsString() + "|" + stored.get("about").getAsString()
                + "|" + stored.get("date_of_birth").getAsString() + "|" + stored.getAsJsonArray("locations").get(0).getAsJsonObject().get("id").getAsString()
                + "|" + stored.getAsJsonObject("home_location").get("address").getAsString());
        // Keys the user left unfilled, badge_name and programme, are still saved as empty strings.
        assertEquals("{\"interests\":\"ai,cloud\",\"attendance\":\"in_person\",\"diet\":\"Vegan\",\"arrival\":\"10/01/2027\",\"nights\":\"5\",\"badge_name\":\"\",\"programme\":\"\"}",
                stored.get("additional_fields").toString());
        // Stripping the {{base}}/ prefix from photo_url gives the path under which the server
        // store kept the uploaded photo.
        assertNotNull(server.getStore().file(stored.get("photo_url").getAsString().replace("{{base}}/", "")));

        // opened again (profile menu): the saved values show, and a save tells the profile screen to reload
        ProfileEvents events = new ProfileEvents();
        // Registered only for the reopened editor and unregistered at the end, so the default bus
        // does not keep it for later tests.
        EventBus.getDefault().register(events);
        screen = open(EditProfileModalActivity.class);
        // Every value shown comes from the profile saved above, not from the text typed earlier.
        assertEquals("Anna|South|1 Main Street|AI, Cloud|In person|Vegan|10/01/2027", text(screen.findViewById(R.id.first_name_edit))
                + "|" + text(screen.findViewById(R.id.regions_edit)) + "|" + text(screen.findViewById(R.id.home_location_address))
                + "|" + text(field(screen, INTERESTS)) + "|" + text(field(screen, ATTENDANCE)) + "|" + text(field(screen, DIET))
                + "|" + text(field(screen, ARRIVAL)));
        click(screen, R.id.action);
        // The save completes asynchronously, so the events are checked only after the screen
        // starts finishing.
        waitUntil(screen::isFinishing);
        // Exactly one PostEvent of type Profile is expected from this save.
        assertEquals("[Profile]", events.types.toString());
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void refusesAnEmptyMandatoryFieldWithFocusOnIt() {
        // Makes last name, date of birth, regions and home location mandatory, so each refusal
        // below is followed by a fix until the next check fires.
        serverConfig("{'field_settings':[{'field':'first_name'},{'field':'last_name','is_mandatory':true},{'field':'about'},"
                + "{'field':'date_of_birth','is_mandatory':true},{'field':'locations','is_mandatory':true},{'field':'home_location','is_mandatory':true}]}");
        downloadConfig();
        signIn("+15550100", "1234");
        EditProfileModalActivity screen = open(EditProfileModalActivity.class);
        // The refusals come in the editor's validation order: first name, then the configured
        // fields, then last name, date of birth, regions, and home location.
        type(screen, R.id.first_name_edit, "");
        assertRefused(screen, "Please enter your first name.", screen.findViewById(R.id.first_name_edit));
        type(screen, R.id.first_name_edit, "Ana");
        // Attendance is a picker and cannot take focus, so null means the focus must stay where it
        // was.
        assertRefused(screen, "How will you attend? Please fill in the required fields.", null);
        pick(field(screen, ATTENDANCE), 0);
        // diet is mandatory while it shows (attendance in person)
        assertRefused(screen, "Dietary needs Please fill in the required fields.", field(screen, DIET));
        // Option 1 hides diet, so diet's mandatory check no longer applies and validation moves on
        // to the last name.
        pick(field(screen, ATTENDANCE), 1);
        type(screen, R.id.last_name_edit, "");
        assertRefused(screen, "Please enter your last name.", screen.findViewById(R.id.last_name_edit));
        type(screen, R.id.last_name_edit, "Lee");
        assertRefused(screen, "Please enter your date of birth.", null);
        pickDate(screen.findViewById(R.id.dob_edit), 1990, 2, 5);
        assertRefused(screen, "Please pick your regions.", null);
        pick(screen.findViewById(R.id.regions_edit), 0);
        assertRefused(screen, "Please pick your home location.", null);
        // Not one refused save reached the server, so additional_fields is still empty there.
        assertEquals("{}", storedUser().get("additional_fields").toString());
    }

    @Test
    public void showsHidesAndLocksFieldsAsTheConfigSays() {
        serverConfig("{'field_settings':[{'field':'first_name'},{'field':'last_name','is_mandatory':true},{'field':'phone','is_editable':false},"
                + "{'field':'date_of_birth','is_editable':false},{'field':'home_location','is_editable':false},{'field':'company','is_visible':false}]}");
        downloadConfig();
        signIn("+15550100", "1234");
        EditProfileModalActivity screen = open(EditProfileModalActivity.class);
        // a field without settings and one set invisible are hidden; a mandatory one has its star
        assertEquals(View.GONE, screen.findViewById(R.id.company_card).getVisibility());
        // Designation has no entry in field_settings, and that alone hides it.
        assertEquals(View.GONE, screen.findViewById(R.id.designation_card).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.phone_card).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.last_name_star).getVisibility());
        // Phone has settings but is not mandatory, so its star stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.phone_star).getVisibility());
        // read-only: no typing, no date picker, no place picker
        assertNull(((EditText) screen.findViewById(R.id.phone_edit)).getKeyListener());
        assertFalse(screen.findViewById(R.id.dob_edit).isEnabled());
        assertFalse(screen.findViewById(R.id.home_location_card).isEnabled());
        // The badge name field is read-only even though field_settings does not mention it.
        assertNull(((EditText) field(screen, BADGE_NAME)).getKeyListener());
        // diet shows only while attendance is "in person"
        View diet = ((ViewGroup) screen.findViewById(R.id.default_fields)).getChildAt(DIET);
        assertEquals(View.GONE, diet.getVisibility());
        pick(field(screen, ATTENDANCE), 0);
        assertEquals(View.VISIBLE, diet.getVisibility());
        pick(field(screen, ATTENDANCE), 1);
        assertEquals(View.GONE, diet.getVisibility());
    }

    @Test
    public void showsTheErrorWhenTheSaveFails() {
        downloadConfig();
        signIn("+15550100", "1234");
        EditProfileModalActivity screen = open(EditProfileModalActivity.class);
        pick(field(screen, ATTENDANCE), 1);
        // the server no longer accepts this session
        storedUser().addProperty("authentication_token", "revoked");
        click(screen, R.id.action);
        // The failure message is looked for in the view tree, shown and visible, and the screen
        // must stay open.
        waitUntil(() -> shows(screen.getWindow().getDecorView(), "Could not save your profile."));
        assertTrue(shows(screen.getWindow().getDecorView(), "Could not save your profile."));
        assertFalse(screen.isFinishing());
    }

    /** Subscriber for the profile screen's reload notice. */
    public static class ProfileEvents {
        /**
         * Types are kept in the order they arrive, so a second event would show in the string.
         */
        final List<String> types = new ArrayList<>();

        /**
         * Greenrobot EventBus delivers events to public methods named onEvent whose parameter type
         * matches the posted event.
         */
        public void onEvent(PostEvent event) {
            types.add(event.type);
        }
    }

    /**
     * The device's media store as far as a camera intent needs it: for an app that targets API 28, Android registers
     * the photo's file with it and hands the camera the content URI it answers.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, new Uri.Builder().scheme("content").authority(MediaStore.AUTHORITY).appendQueryParameter("file", path).build());
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file named by the URI's file parameter with the parsed mode, so writes
            // through the content resolver land in that file.
            return ParcelFileDescriptor.open(new File(uri.getQueryParameter("file")), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        /**
         * These operations store nothing and return null or zero.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private JsonObject storedUser() {
        // Looks up user U1 in the users collection under the current config key.
        return JsonStore.find(server.getStore().collection(configKey() + "/users"), "U1");
    }

    /** The editor of the configured field at that position (under the fixed fields; a segment adds its header). */
    private static View field(Activity screen, int position) {
        // getChildAt picks the configured row, and label_edit is the editor inside that row.
        return ((ViewGroup) screen.findViewById(R.id.default_fields)).getChildAt(position).findViewById(R.id.label_edit);
    }

    /** The save is refused with the message, and the field gets the focus (a picker cannot hold it: null, focus stays). */
    private void assertRefused(Activity screen, String message, View field) {
        // The focus before the click is recorded so it can stand in for a null field when the
        // result is compared.
        View before = screen.findViewById(R.id.container).findFocus();
        ShadowToast.reset();
        click(screen, R.id.action);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(field != null ? field : before, screen.findViewById(R.id.container).findFocus());
    }

    private static void pickDate(View dateView, int year, int month, int day) {
        // Clicking the date field opens a DatePickerDialog. The date is set and confirmed, then
        // idle runs the tasks queued on the main looper.
        dateView.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The camera writes a 40x30 photo, then uCrop crops it square in place. */
    private void takePhoto(EditProfileModalActivity screen) throws Exception {
        // The provider must be registered before the click so the camera intent's output URI
        // resolves through it.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        click(screen, R.id.profile_image);
        clickText(screen.getWindow().getDecorView(), "Take photo");
        allowPermission(Manifest.permission.CAMERA);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // No camera runs: the test writes the 40x30 PNG to the EXTRA_OUTPUT URI itself and then
        // reports RESULT_OK.
        writePng((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 40, 30);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // An X/Y ratio of exactly 1 means the crop asked for a square; the delta of 0 allows no
        // rounding.
        assertEquals(1f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0) / crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The cropped result is simulated as a 30x30 PNG written to uCrop's output URI.
        writePng(output, 30, 30);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        idle();
        // Drops the camera and crop intents so later reads of started activities do not return
        // them.
        shadowOf(app).clearNextStartedActivities();
    }

    private void writePng(Uri uri, int width, int height) throws Exception {
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            // The PNG format is lossless, so the quality value of 100 has no effect on the output.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static boolean clickText(View view, String text) {
        // A depth-first search that clicks the first TextView whose text matches and returns the
        // result of that click.
        if (view instanceof TextView && text.equals(text(view))) {
            return view.performClick();
        }
        // The loop condition checks for a ViewGroup on each pass, so a leaf view that does not
        // match returns false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        // Like clickText, but the match must also be shown, so text that is present yet hidden
        // does not count.
        if (view instanceof TextView && text.equals(text(view)) && view.isShown()) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
