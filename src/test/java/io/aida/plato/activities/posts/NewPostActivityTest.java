/*
 * Tests NewPostActivity for the forum feature. It covers a video post whose file ends up in the
 * server store with a link and thumbnail, the video player going idle when the screen closes, a
 * camera photo that passes through a square UCrop crop before posting, and the checks on text
 * posts with an optional Facebook share. Helpers build the editor intent, read the server's posts
 * collection, sign in and save the login, walk views to tap a text, and write PNG files where the
 * camera or cropper would. Results are checked in the server store and through toasts.
 */
package io.aida.plato.activities.posts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;
import com.yalantis.ucrop.UCrop;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.aida.plato.ServerTest;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * New posts of the forum feature FS_FORUM (image upload and Facebook sharing on in stubs/data).
 */
public class NewPostActivityTest extends ServerTest {

    @Test
    public void aVideoPostUploadsTheVideoThroughS3AndStoresThePostWithItsLinkAndThumbnail() throws Exception {
        // Signed in first, so the post is stored under U1, whose id the upload path carries.
        signInAna();
        downloadConfig();
        File video = new File(app.getCacheDir(), "clip.mp4");
        // The content only has to round-trip: the server copy is compared byte for byte below.
        byte[] bytes = "not really a movie".getBytes("UTF-8");
        Files.write(video.toPath(), bytes);
        // Registers a frame for this file's path so a thumbnail can be taken from it; the post's
        // image_url checked at the end comes from that upload.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 2000, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));

        NewPostActivity screen = open(editor().putExtra("post_video", true).putExtra("video_path", video.getPath()));
        type(screen, R.id.message, "Our stand, live");
        click(screen, R.id.post);
        assertEquals("Your post is up.", nextToast());
        assertTrue(screen.isFinishing());

        JsonObject post = posts().get(0).getAsJsonObject();
        assertEquals("Our stand, live", post.get("text").getAsString());
        String link = post.get("video_url").getAsString();
        // The link itself is the assertion message, so a failure shows what was stored.
        assertTrue(link, link.endsWith("/post-videos/posts/videos/YOUR_ORGANISATION_ID/U1_clip.mp4"));
        // The store key is the link with its http scheme and host removed.
        assertArrayEquals(bytes, server.getStore().file(link.replaceFirst("^http://[^/]+/", "")));
        assertTrue(post.get("image_url").getAsString().startsWith("{{base}}/uploads/"));
    }

    @Test
    public void aVideoPostsPlayerIsReleasedWhenTheScreenCloses() {
        downloadConfig();
        // The video is referred to by path only; the player still reaches the ready state after
        // setup.
        String video = new File(app.getCacheDir(), "clip.mp4").getPath();
        ActivityController<NewPostActivity> screen = Robolectric.buildActivity(NewPostActivity.class,
                editor().putExtra("post_video", true).putExtra("video_path", video)).setup();
        Player player = ((PlayerView) screen.get().findViewById(R.id.video_player)).getPlayer();
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        // Going through pause, stop and destroy brings the player back to idle.
        screen.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the preview decodes the cropped file (ImageView.setImageURI)
    public void aPhotoFromTheCameraIsCroppedAndPostedAndACancelledCaptureKeepsTheScreen() throws Exception {
        signInAna();
        downloadConfig();
        // Registers a content provider under the MediaStore authority, so the camera's output URI
        // can be opened for writing.
        Robolectric.setupContentProvider(io.aida.plato.activities.profile.EditProfileModalActivityTest.MediaStoreStandIn.class, MediaStore.AUTHORITY);
        NewPostActivity screen = open(editor());
        type(screen, R.id.message, "Our stand");

        takePhoto(screen);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A cancelled capture returns no data, and the editor must stay open.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(screen.isFinishing());

        takePhoto(screen);
        camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Writes a 40 by 30 PNG at the output URI the camera intent named, as a camera would.
        writePng((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 40, 30);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The cropper is asked for a 1:1 aspect ratio: X divided by Y must be exactly 1.
        assertEquals(1f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0) / crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // A 30 by 30 PNG is written as the cropped result, and its URI is returned in the result
        // data.
        writePng(output, 30, 30);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        idle();

        click(screen, R.id.post);
        waitUntil(() -> posts().size() == 1);
        // The post is stored before the screen finishes, so both are awaited.
        waitUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        JsonObject post = posts().get(0).getAsJsonObject();
        assertEquals("Our stand", post.get("text").getAsString());
        String image = post.get("image_url").getAsString();
        // The uploaded image's key is its url without the {{base}}/ prefix; a non-empty file shows
        // the upload reached the store.
        assertTrue(server.getStore().file(image.replace("{{base}}/", "")).length > 0);
    }

    @Test
    public void aTextPostNeedsALoginAndAMessageAndCanBeSharedOnFacebook() throws Exception {
        downloadConfig();
        NewPostActivity screen = open(editor());
        type(screen, R.id.message, "Hello");
        click(screen, R.id.post);
        // Not signed in yet, so posting is refused with a toast.
        assertEquals("Please log in first.", nextToast());

        signInAna();
        ShadowToast.reset();
        // Set for the Facebook login below; the finally block clears it and logs out, so other
        // tests start without either.
        System.setProperty("plato.facebook.account", "fb-token-ana");
        try {
            // The account signs in with Facebook (as the Facebook login screen does).
            com.facebook.login.LoginManager.getInstance().registerCallback(com.facebook.CallbackManager.Factory.create(),
                    new com.facebook.FacebookCallback<com.facebook.login.LoginResult>() {
                        public void onSuccess(com.facebook.login.LoginResult result) { }
                        public void onCancel() { }
                        public void onError(com.facebook.FacebookException error) { }
                    });
            com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(screen, java.util.Arrays.asList("email"));
            idle();
            // Reopened after the Facebook login so the editor shows the share switch, which starts
            // off.
            screen = open(editor());
            Switch share = screen.findViewById(R.id.post_to_fb);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.post_to_fb_container).getVisibility());
            assertEquals(false, share.isChecked());
            // A message of only spaces counts as empty and stores no post.
            type(screen, R.id.message, "   ");
            click(screen, R.id.post);
            assertEquals("Please write your post first.", nextToast());
            assertEquals(0, posts().size());

            // Turning the switch on makes the access token gain publish_actions before the post is
            // sent.
            share.setChecked(true);
            idle();
            assertTrue(com.facebook.AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));
            ShadowToast.reset();
            type(screen, R.id.message, "Hello all");
            click(screen, R.id.post);
            assertEquals("Your post is up.", nextToast());
            assertEquals("true", posts().get(0).getAsJsonObject().get("post_to_facebook").getAsString());
        } finally {
            System.clearProperty("plato.facebook.account");
            com.facebook.login.LoginManager.getInstance().logOut();
        }
    }

    /** The camera icon, "Take photo" in the sheet, the camera permission granted. */
    private void takePhoto(NewPostActivity screen) {
        click(screen, R.id.camera);
        assertTrue(clickText(screen.getWindow().getDecorView(), "Take photo"));
        idle();
        allowPermission(Manifest.permission.CAMERA);
    }

    private void writePng(Uri uri, int width, int height) throws Exception {
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            // PNG is lossless, so the quality of 100 has no effect on the bytes.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static boolean clickText(View view, String text) {
        // Depth-first: the first TextView with exactly this text is clicked and its performClick
        // result returned; false when none matches. The loop condition checks the type, so a plain
        // view ends the walk.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Ana signs in, as the phone login screen does. */
    private void signInAna() {
        assertTrue(signIn("+15550100", "1234"));
        // Saves the login state after the phone sign-in so the editor treats the user as logged
        // in.
        io.aida.plato.LoginHelper.saveLogin(app, level, true);
    }

    private Intent editor() {
        // Every editor opens the FS_FORUM feature at the test's level; tests add the video extras
        // on top.
        return new Intent(app, NewPostActivity.class).putExtra("level", level).putExtra("feature_id", "FS_FORUM");
    }

    private JsonArray posts() {
        // Falls back to an empty array while the server has no posts collection, so size() reads 0
        // instead of failing.
        JsonArray posts = server.getStore().collection(configKey() + "/feature_selections/FS_FORUM/posts");
        return posts == null ? new JsonArray() : posts;
    }
}
