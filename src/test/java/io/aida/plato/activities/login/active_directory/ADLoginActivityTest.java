/*
 * Tests the directory login screen, which takes the signed-in account from the plato.ad.account
 * system property. With no account set, the login fails with a toast. With a token the server's
 * directory knows, it leads home and stores a profile for that account. Tokens are built locally
 * by token(), and extra directory records are added straight to the server's store. System
 * properties are shared by the whole JVM, so the @After method clears the account after each test.
 */
package io.aida.plato.activities.login.active_directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.View;

import com.google.gson.JsonObject;

import io.aida.plato.ServerTest;
import io.aida.plato.model.User;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AttendeeStore;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ADLoginActivityTest extends ServerTest {

    /** The directory account of stubs/data/graph/users.json (Dana Kim, with a photo). */
    private static final String DANA = "eyJhbGciOiJub25lIiwidHlwIjoiSldUIn0.eyJvaWQiOiJBRC0xMDAxIiwiZ2l2ZW5fbmFtZSI6IkRhbmEiLCJmYW1pbHlfbmFtZSI6IktpbSIsInVwbiI6ImRhbmEua2ltQGNvbnRvc28uZXhhbXBsZSJ9.";

    @After
    public void signOutOfTheDirectory() {
        System.clearProperty("plato.ad.account");
    }

    private ADLoginActivity openLogin() {
        serverConfig("{'login_type':'ADLogin'}");
        downloadConfig();
        return open(ADLoginActivity.class);
    }

    @Test
    public void aCancelledSignInLeavesTheScreenUsableAndTheDirectoryAccountThenSignsIn() {
        ADLoginActivity screen = openLogin();
        click(screen, R.id.login);
        assertEquals("Could not log in. Check your details and try again.", nextToast());
        // A failed attempt must leave the overlay GONE; the same screen instance is then used for
        // the successful login.
        assertEquals(View.GONE, screen.findViewById(R.id.overlay).getVisibility());

        System.setProperty("plato.ad.account", DANA);
        click(screen, R.id.login);
        assertEquals("io.aida.plato.activities.navigation.TopTabsNavigationActivity", nextScreenName(nextScreen()));
        // The profile is read back through a new AttendeeStore instance after the login has
        // finished.
        User user = new AttendeeStore(app, level).getCurrentUser();
        assertEquals("Dana Kim", user.getFullName());
        assertEquals("dana.kim@contoso.example", user.getEmail());
        assertEquals("+15550177", user.getPhone());
        assertEquals("Product Manager", user.getDesignation());
        // The photo must be served from the test server's uploads path; the URL itself is passed
        // as the failure message so a mismatch shows it.
        assertTrue(user.getPhotoUrl(), user.getPhotoUrl().startsWith(server.getBaseUrl() + "/uploads/"));
    }

    /** A screen recreated while the directory's sign-in was open takes its result without crashing and can sign in. */
    @Test
    public void aRecreatedScreenTakesTheSignInResult() {
        ADLoginActivity screen = openLogin();
        // A result with an empty intent is delivered before any sign-in was started; the test
        // needs this not to throw and the later login to still work.
        screen.onActivityResult(1001, android.app.Activity.RESULT_OK, new android.content.Intent());
        System.setProperty("plato.ad.account", DANA);
        click(screen, R.id.login);
        assertEquals("io.aida.plato.activities.navigation.TopTabsNavigationActivity", nextScreenName(nextScreen()));
    }

    /** An account without a photo signs in without one; a token the directory does not know is refused. */
    @Test
    public void thePhotoIsOptionalButTheDirectoryMustKnowTheToken() {
        ADLoginActivity screen = openLogin();
        JsonObject lee = new JsonObject();
        lee.addProperty("id", "AD-2002");
        lee.addProperty("access_token", token("AD-2002", "Lee", "Wong", "lee@contoso.example"));
        lee.addProperty("jobTitle", "Engineer");
        // The record's access_token is the token the directory will accept for this account; the
        // record has a jobTitle but no photo field.
        server.getStore().collection("graph/users").add(lee);

        // An account whose id is not in the directory store must be refused, and no current user
        // may be stored.
        System.setProperty("plato.ad.account", token("AD-3003", "Eve", "Stranger", "eve@elsewhere.example"));
        click(screen, R.id.login);
        assertEquals("Could not log in. Check your details and try again.", nextToast());
        assertNull(new AttendeeStore(app, level).getCurrentUser());

        // Clears the failure toast so that the final null check proves the successful login showed
        // none.
        ShadowToast.reset();
        System.setProperty("plato.ad.account", lee.get("access_token").getAsString());
        click(screen, R.id.login);
        assertEquals("io.aida.plato.activities.navigation.TopTabsNavigationActivity", nextScreenName(nextScreen()));
        User user = new AttendeeStore(app, level).getCurrentUser();
        assertEquals("Lee Wong", user.getFullName());
        // The full name joins the token's given and family names with a space, and the designation
        // comes from the record's jobTitle.
        assertEquals("Engineer", user.getDesignation());
        assertNull(user.getPhotoUrl());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** A token as the directory issues it: claims that name the user, no signature. */
    private static String token(String oid, String given, String family, String upn) {
        String claims = "{\"oid\":\"" + oid + "\",\"given_name\":\"" + given + "\",\"family_name\":\"" + family + "\",\"upn\":\"" + upn + "\"}";
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        // Header and claims are each encoded as URL-safe Base64 with no padding and no line
        // breaks, then joined by dots with an empty signature part.
        return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(), flags) + "." + Base64.encodeToString(claims.getBytes(), flags) + ".";
    }
}
