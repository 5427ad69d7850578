/*
 * Composes a new post (text, image or video) on a modal screen and submits it through PostService.
 * The launch extras choose the mode. bindListeners shows the matching area, starts an ExoPlayer
 * preview for video, and wires the post button to postText, postImage or uploadVideo. An image
 * comes either from the extras or from the camera or gallery picker in showImagePicker. Both
 * routes go through setupImage, which starts a square in-place UCrop, and onActivityResult routes
 * the camera (1000), gallery (1001), crop and Facebook results. A video is first uploaded to S3
 * with TransferUtility; once it completes, a frame becomes the thumbnail and the post is created
 * with the object's link.
 */
package io.aida.plato.activities.posts;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.yalantis.ucrop.UCrop;
import com.linkedin.platform.LISessionManager;

import io.aida.plato.LoginHelper;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.activities.timeline.TimelineHelper;
import io.aida.plato.components.aws.IdentityProvider;
import io.aida.plato.util.AccessChecker;
import io.aida.plato.util.BitmapUtils;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.LoadCallback;
import io.aida.plato.util.ToastUtils;
import io.aida.plato.model.FeatureConfig;
import io.aida.plato.model.Post;
import io.aida.plato.model.User;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.PostService;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class NewPostActivity extends ModalActivity  {

    private ImageView cropImageView;
    private ImageView facebookIcon, cameraIcon;
    private BottomSheetLayout bottomSheet;
    private TextView messageText, titleText, postToFbText;
    private Switch postToFbSwitch;
    private View overlay, container;

    private FeatureConfig feature;
    private TimelineHelper timelineHelper;
    private PostService postService;

    private boolean showTitle;
    private String featureId, categoryId;

    /**
     * True when there is an image to post. It is set from the extras or after a camera or gallery
     * result, and it makes the post button take the postImage branch and makes setupImage start
     * the crop.
     */
    private boolean postImage;
    /**
     * imagePath is the file that is cropped in place and then uploaded; videoPath is the local
     * video read by the player, the uploader and the frame grabber.
     */
    private String imagePath, videoPath;
    /**
     * Tinted once in onCreate and placed on the icons in applyTheme.
     */
    private Bitmap cameraBitmap, facebookBitmap;
    /**
     * Holds the pending capture target between launchCamera and result 1000, and the cache copy
     * written by createBitmapFile for a gallery pick; it is set back to null once each result has
     * used it.
     */
    private File cameraImageFile;
    /**
     * The Facebook login callback is registered onto this manager in requestPublishPermission, and
     * onActivityResult feeds it Facebook request results, which is what fires that callback.
     */
    private CallbackManager callbackManager;

    /**
     * These are created per tap in uploadVideo; the observer tracks that single upload and the
     * listener reacts to its state and progress.
     */
    private TransferUtility transferUtility;
    private TransferObserver transferObserver;
    private TransferListener transferListener;
    private boolean postVideo;
    private MaterialProgressBar progressBar;
    private Button postButton;
    private View imageContainer;
    private View videoContainer;
    private PlayerView videoPlayer;
    /**
     * Only created in video mode, so it stays null for text and image posts.
     */
    private SimpleExoPlayer player;
    private View postToFbContainer;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry extras; each boolean flag defaults to false when absent,
        // and the paths stay null when absent.
        Bundle extras = getIntent().getExtras();
        featureId = extras.getString("feature_id");
        categoryId = extras.getString("category_id");
        postImage = extras.getBoolean("post_image", false);
        postVideo = extras.getBoolean("post_video", false);
        showTitle = extras.getBoolean("show_title", false);
        imagePath = extras.getString("path");
        videoPath = extras.getString("video_path");

        // featureId must name a feature of the site, because its settings feed TimelineHelper,
        // which decides whether image upload and Facebook sharing are offered.
        feature = site.getFeature(featureId);

        timelineHelper = new TimelineHelper(feature.getSettings());
        postService = new PostService(this, featureId, level);
        // One manager per screen, shared by every publish-permission request made here.
        callbackManager = CallbackManager.Factory.create();

        cameraBitmap = ImageUtils.getTintedBitmap(this, R.drawable.camera, theme.getIconColor());
        facebookBitmap = ImageUtils.getTintedBitmap(this, R.drawable.facebook_selected, theme.getAccentColor());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The video post's player keeps its codecs and threads until it is released.
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void findViews() {
        cropImageView = (ImageView) findViewById(R.id.cropImageView);
        facebookIcon = (ImageView) findViewById(R.id.facebook_icon);
        cameraIcon = (ImageView) findViewById(R.id.camera);
        messageText = (TextView) findViewById(R.id.message);
        titleText = (TextView) findViewById(R.id.title_text);
        postToFbText = (TextView) findViewById(R.id.post_to_fb_text);
        overlay = findViewById(R.id.overlay);
        postToFbSwitch = (Switch) findViewById(R.id.post_to_fb);
        container = findViewById(R.id.container);
        imageContainer = findViewById(R.id.image_container);
        videoContainer = findViewById(R.id.video_container);
        videoPlayer = (PlayerView) findViewById(R.id.video_player);
        postToFbContainer = findViewById(R.id.post_to_fb_container);
        bottomSheet = (BottomSheetLayout) findViewById(R.id.bottomsheet);
        postButton = (Button) findViewById(R.id.post);
        progressBar = (MaterialProgressBar) findViewById(R.id.video_progress);
    }

    @Override
    public void applyTheme() {
        theme.styleTexts(Arrays.asList(messageText, titleText));
        theme.styleButtons(Arrays.asList(postButton));
        theme.styleBackground(container);

        // The image area gets a 30% alpha tint of the text color so it stands out from the
        // background.
        imageContainer.setBackgroundColor(ImageUtils.withAlpha(theme.getTextColor(), 0.3F));

        facebookIcon.setImageBitmap(facebookBitmap);
        cameraIcon.setImageBitmap(cameraBitmap);

        titleText.setHint(translator.translate("post.title.hint"));
        messageText.setHint(translator.translate("post.message.hint"));

        postButton.setText(translator.translate("post.labels.post"));
        postToFbText.setTextColor(theme.getSectionTextColor());
        // Resets the button to enabled whenever the theme is applied.
        postButton.setEnabled(true);

        messageText.setBackgroundColor(ImageUtils.withAlpha(theme.getTextColor(), 0.05F));

        // A ColorStateList uses the first spec that matches the current state; since all four
        // colors below are the accent, the progress tint is the accent whatever the state.
        int[][] states = new int[][] {
            new int[] { android.R.attr.state_enabled}, // enabled
                new int[] {-android.R.attr.state_enabled}, // disabled
                new int[] {-android.R.attr.state_checked}, // unchecked
                new int[] { android.R.attr.state_pressed}  // pressed
        };

        int[] colors = new int[] {
                theme.getAccentColor(),
                theme.getAccentColor(),
                theme.getAccentColor(),
                theme.getAccentColor()
        };

        ColorStateList colorList = new ColorStateList(states, colors);

        progressBar.setProgressTintList(colorList);
    }

    @Override
    public void bindListeners() {

        // Every area starts hidden, and each mode below reveals only its own.
        cropImageView.setVisibility(View.INVISIBLE);
        imageContainer.setVisibility(View.GONE);
        videoContainer.setVisibility(View.GONE);

        if (showTitle) {
            titleText.setVisibility(View.VISIBLE);
        }else {
            titleText.setVisibility(View.GONE);
        }

        // A plain text post is offered the picker area only when image upload is enabled; when
        // postImage is already true, setupImage shows the area instead.
        if (timelineHelper.isImageUploadEnabled() && !postImage){
            imageContainer.setVisibility(View.VISIBLE);
        }

        // Video mode hides the image area even if the check above showed it, so a video post
        // cannot also pick an image.
        if (postVideo) {

            videoContainer.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.GONE);

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

            // An adaptive track selector fed by a bandwidth meter picks the tracks for playback.
            player =
                    ExoPlayerFactory.newSimpleInstance(this,
                            new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter)));

            // Plays the local file through a file URI; "ua" is the user-agent string given to the
            // data source factory, and the null handler and listener mean extraction errors are
            // not reported here.
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.fromFile(new File(videoPath)),
                    new DefaultDataSourceFactory(this, "ua"), new DefaultExtractorsFactory(), null, null);

            videoPlayer.setPlayer(player);

            player.prepare(mediaSource);

            // Playback begins as soon as the source is prepared.
            player.setPlayWhenReady(true);
        }

        // Runs after the visibility choices above so that, in image mode, it can show the image
        // area and start the crop at once.
        setupImage();

        cameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only if AccessChecker calls back onLoaded.
                AccessChecker.checkAccess(NewPostActivity.this, level, new LoadCallback() {
                    @Override
                    public void onLoaded() {
                        showImagePicker();
                    }
                });
            }
        });

        // The switch starts checked only when the current token already holds publish_actions;
        // with no token the sharing option is hidden.
        if (timelineHelper.isFacebookShareEnabled()){

            AccessToken accessToken = AccessToken.getCurrentAccessToken();

            if (accessToken != null){
                if (!accessToken.getPermissions().contains("publish_actions")) {
                    postToFbSwitch.setChecked(false);
                }else {
                    postToFbSwitch.setChecked(true);
                }
            }else {
                postToFbContainer.setVisibility(View.GONE);
            }

            // Attached after the initial setChecked calls, so they do not start a permission
            // request. Later changes, including setChecked calls from the login callbacks, do
            // reach it, and only a checked state asks for permission.
            postToFbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    if (postToFbSwitch.isChecked()) {
                        requestPublishPermission();
                    }
                }
            });

        } else {
            postToFbContainer.setVisibility(View.GONE);
        }

        // Mode priority is image, then video, then text. Trimming makes a whitespace-only title or
        // message count as empty.
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String title = titleText.getText().toString().trim();
                String message = messageText.getText().toString().trim();

                if (postImage) {
                    postImage(title, message);
                } else if (postVideo) {
                    uploadVideo(title, message);
                } else {
                    postText(title, message);
                }

            }
        });
    }

    private void uploadVideo(final String title, final String message) {

        final String bucket = site.getCognitoS3Bucket();
        String identityPoolId = site.getCognitoIdentityPoolId();

        // Kept disabled for the whole upload; each failure path below enables it again.
        postButton.setEnabled(false);

        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);

        // Credentials, client and region all use AP_SOUTHEAST_1; the client's region is set to
        // match the credentials.
        IdentityProvider identityProvider = new IdentityProvider(this, level, io.aida.plato.AppConfig.awsAccountId, identityPoolId, Regions.AP_SOUTHEAST_1);

        CognitoCachingCredentialsProvider credentialsProvider =
                new CognitoCachingCredentialsProvider(this, identityProvider, Regions.AP_SOUTHEAST_1);

        AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);
        s3Client.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_1));

        // A fresh TransferUtility is built on each tap, bound to this activity as its context.
        transferUtility = new TransferUtility(s3Client, this);

        // getCurrentUser must return a user, because its id goes into the object key.
        User user = new AttendeeStore(this, level).getCurrentUser();

        File file = new File(videoPath);

        // Worked example: for file clip.mp4, site S and user U, the key is "posts/videos/S/U_clip.mp4".
        String key = "posts/videos/" + site.getId() + "/" +  user.getId() + "_" + file.getName();

        // The upload starts here; the listener is attached to the returned observer at the end of
        // this method.
        transferObserver = transferUtility.upload(bucket, key, file);

        transferListener = new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only COMPLETED is acted on; other states leave the screen unchanged while
                // progress keeps updating.
                if (TransferState.COMPLETED == state) {

                    File tempImage;

                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    try {
                        mediaMetadataRetriever.setDataSource(videoPath);
                        // getFrameAtTime takes microseconds, so 2000 picks a frame about 2 ms into
                        // the clip for the thumbnail.
                        Bitmap bmFrame = mediaMetadataRetriever.getFrameAtTime(2000);

                        // Creates the thumbnail file and writes the frame into it; any exception
                        // in these steps ends the completion handler with an error toast.
                        tempImage = FileUtils.createImageFile(NewPostActivity.this, level);

                        BitmapUtils.writeToFile(bmFrame, tempImage);

                    }catch (Exception exception) {

                        ToastUtils.showError(NewPostActivity.this, translator.translate("post.message.error"));
                        postButton.setEnabled(true);
                        progressBar.setVisibility(View.GONE);

                        return;
                    } finally {
                        try {
                            // release() is declared to throw IOException, so it is caught here and
                            // ignored; it runs whether or not the frame grab succeeded.
                            mediaMetadataRetriever.release();
                        } catch (IOException e) {
                        }
                    }

                    // The overlay covers the screen while the post is created.
                    overlay.setVisibility(View.VISIBLE);

                    // The link puts the bucket name in the host position and the object key after
                    // it, with an http scheme.
                    String videoLink = "http://" + bucket + "/" + key;
                    // The video post sends the thumbnail file and the video link, with null in the
                    // last argument before the callback, where postImage passes a random UUID.
                    postService.createPost(title, message, tempImage, videoLink, categoryId, postToFbSwitch.isChecked(), null, new ResultCallback<Post>() {
                        @Override
                        public void onResult(boolean success, Post result) {
                            if (success) {
                                ToastUtils.showSuccess(NewPostActivity.this, translator.translate("post.message.success"));
                                setResult(Activity.RESULT_OK);
                                close();
                            } else {
                                overlay.setVisibility(View.GONE);
                                ToastUtils.showError(NewPostActivity.this, translator.translate("post.message.error"));
                                postButton.setEnabled(true);
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // Worked example: 512 of 2048 bytes gives 0.25 × 100 = 25. A bytesTotal of 0 makes
                // the float division NaN, which casts to 0.
                int percentage = (int) ((bytesCurrent / (float) bytesTotal) * 100);
                progressBar.setProgress(percentage);
            }

            @Override
            public void onError(int id, Exception ex) {
                // The message is a fixed English string, unlike the translated ones elsewhere.
                ToastUtils.showError(NewPostActivity.this, "Failed to upload video");
                postButton.setEnabled(true);
            }
        };

        transferObserver.setTransferListener(transferListener);
    }

    private void postText(String title, String message){

        // The overlay goes up first and is taken down on each early exit below.
        overlay.setVisibility(View.VISIBLE);

        // Of the three post paths, only text posts check login first.
        if (LoginHelper.isLoggedIn(this, level)) {

            // The message is always required; the title is required only when the title field is
            // shown.
            if ((showTitle && title.isEmpty()) || message.isEmpty()) {

                overlay.setVisibility(View.GONE);

                ToastUtils.showWarning(NewPostActivity.this, translator.translate("post.message.validation"));
                enableAction();
            } else {
                // Disabled while the request runs, so repeat taps cannot send duplicates; only a
                // failure enables it again.
                postButton.setEnabled(false);
                postService.createPost(title, message, null, null, categoryId, postToFbSwitch.isChecked(), null, new ResultCallback<Post>() {
                    @Override
                    public void onResult(boolean success, Post result) {
                        if (success){
                            ToastUtils.showSuccess(NewPostActivity.this, translator.translate("post.message.success"));
                            setResult(Activity.RESULT_OK);
                            close();
                        }else {
                            overlay.setVisibility(View.GONE);
                            ToastUtils.showError(NewPostActivity.this, translator.translate("post.message.error"));
                            postButton.setEnabled(true);
                        }
                    }
                });
            }

        } else {
            overlay.setVisibility(View.GONE);
            ToastUtils.showError(this, translator.translate("login.alert.message"));
            enableAction();
        }
    }

    private void postImage(String title, String message){

        overlay.setVisibility(View.VISIBLE);

        // An image post needs no message, and only the title is checked, when it is shown.
        if (showTitle && title.isEmpty()) {
            overlay.setVisibility(View.GONE);
            ToastUtils.showWarning(NewPostActivity.this, translator.translate("post.message.validation"));
            enableAction();
        } else {
            postButton.setEnabled(false);
            // The cropped file at imagePath is uploaded, and a new random UUID string is passed on
            // each tap.
            postService.createPost(title, message, new File(imagePath), null, categoryId, postToFbSwitch.isChecked(), UUID.randomUUID().toString(), new ResultCallback<Post>() {
                @Override
                public void onResult(boolean success, Post result) {
                    if (success){
                        // Success closes the screen without the success toast that text and video
                        // posts show.
                        setResult(Activity.RESULT_OK);
                        close();
                    }else {
                        overlay.setVisibility(View.GONE);
                        ToastUtils.showError(NewPostActivity.this, translator.translate("post.message.error"));
                        postButton.setEnabled(true);
                    }
                }
            });
        }

    }

    /**
     * The toolbar action does nothing on this screen; posting goes through the post button.
     */
    @Override
    protected void onActionClicked(){

    }

    private void setupImage(){

        // Does nothing unless there is an image to post.
        if (postImage) {

            imageContainer.setVisibility(View.VISIBLE);
            cropImageView.setVisibility(View.VISIBLE);
            // The camera icon is hidden, so a chosen image cannot be swapped for another here.
            cameraIcon.setVisibility(View.GONE);

            // A missing path or a file that no longer exists shows an error and closes the screen
            // before any crop starts.
            if (imagePath == null || !new File(imagePath).exists()) {
                ToastUtils.showError(NewPostActivity.this, translator.translate("post.message.image_not_found"));
                close();
                return;
            }

            // The crop screen takes its toolbar, status bar and widget colors from the app theme.
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(theme.getPrimaryColor());
            options.setActiveWidgetColor(theme.getAccentColor());
            options.setStatusBarColor(theme.getPrimaryDarkColor());
            options.setToolbarWidgetColor(theme.getHeaderTextColor());

            // crop the picked image in place with a square aspect ratio
            UCrop.of(Uri.fromFile(new File(imagePath)), Uri.fromFile(new File(imagePath))).withAspectRatio(1.0F, 1.0F).withOptions(options).start(NewPostActivity.this);
        }
    }

    @Override
    protected String getTitleText() {
        return translator.translate("post.labels.new");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.new_post;
    }

    private void launchCamera() {
        try {
            // The target file is created before launching so the camera writes to a known
            // location; if it cannot be created, an error is shown and the camera does not start.
            cameraImageFile = createImageFile(FileUtils.getImageDirectory(this, level));

        } catch (IOException e) {
            ToastUtils.showError(this, translator.translate("global.message.image_setting_failure"));
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The intent that is started is the one handed to the builder; the value returned by
        // build() is not kept.
        new IntentBuilder(intent)
                .put(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile))
                .build();

        // 1000: camera capture request
        startActivityForResult(intent, 1000);
    }

    /**
     * Names the file with a random UUID plus ".png" inside the given folder.
     */
    private File createImageFile(File folder) throws IOException {
        String imageFileName = UUID.randomUUID().toString();

        File file = new File(folder, imageFileName + ".png");

        // mkdirs creates the folder if it is missing. The result of createNewFile is ignored, so
        // an existing file of the same name would be reused, and an IOException from it reaches
        // launchCamera.
        file.getParentFile().mkdirs();
        file.createNewFile();

        return file;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Facebook request codes go to the callback manager, which fires the LoginManager
        // callback; the LinkedIn session manager gets the same result.
        if (FacebookSdk.isFacebookRequestCode(requestCode)) {

            callbackManager.onActivityResult(requestCode, resultCode, data);

            LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);

        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // crop request finished

            Uri resultUri = UCrop.getOutput(data);

            // The crop wrote over imagePath, so this shows the same file that postImage uploads.
            cropImageView.setImageURI(resultUri);

            // After a crop, publishing permission is requested; this does nothing unless sharing
            // is enabled and a token lacking publish_actions exists.
            requestPublishPermission();

        } else if (resultCode == UCrop.RESULT_ERROR) {
            // crop error

            ToastUtils.showError(this, translator.translate("post.message.crop_image_failed"));
            // This checks the result code alone, so a crop error result from any request closes
            // the screen.
            close();

        } else if (resultCode == Activity.RESULT_CANCELED && requestCode != 1000 && requestCode != 1001) {
            // A cancelled crop closes the screen. A cancelled camera capture or gallery pick keeps
            // it (and the typed text); the 1000 branch below deletes the empty capture file.
            close();
        }

        // Checked on its own rather than in the chain above, so a camera result is still handled
        // after that chain runs.
        if (requestCode == 1000) {

            if (resultCode == Activity.RESULT_OK) {

                // The camera wrote straight to cameraImageFile through EXTRA_OUTPUT, so the path
                // comes from that file rather than from the result intent. setupImage then starts
                // the crop, which returns under request UCrop.REQUEST_CROP.
                imagePath = cameraImageFile.getAbsolutePath();
                postImage = true;
                setupImage();

            } else if (cameraImageFile != null) {
                cameraImageFile.delete();
            }

            // Cleared so the next capture or pick starts without a stale file.
            cameraImageFile = null;
        }

        // 1001: gallery pick request
        if (requestCode == 1001) {

            // A gallery result needs a data intent holding the picked image's URI.
            if (resultCode == Activity.RESULT_OK && data != null) {

                Uri selectedPath = data.getData();
                Bitmap selectedImage;

                try {
                    // Decodes the picked image into a bitmap and rewrites it to a cache file;
                    // createBitmapFile sets cameraImageFile, which the next line reads.
                    selectedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedPath);
                    createBitmapFile(selectedImage);
                    imagePath = cameraImageFile.getAbsolutePath();
                    postImage = true;
                    setupImage();
                    cameraImageFile = null;
                } catch (IOException e) {
                    ToastUtils.showError(NewPostActivity.this, translator.translate("global.message.image_setting_failure"));
                    e.printStackTrace();
                }
            } else if (resultCode != Activity.RESULT_CANCELED) {
                ToastUtils.showError(NewPostActivity.this, translator.translate("global.message.image_setting_failure"));
            }
        }
    }

    private void requestPublishPermission() {

        // Does nothing when Facebook sharing is off for this feature.
        if (timelineHelper.isFacebookShareEnabled()){

            AccessToken accessToken = AccessToken.getCurrentAccessToken();

            if (accessToken != null){
                if (!accessToken.getPermissions().contains("publish_actions")) {
                    // Registers the callback on each call; the outcome arrives through
                    // onActivityResult, which passes it to callbackManager.
                    LoginManager.getInstance().registerCallback(
                            callbackManager,
                            new FacebookCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    onLoginResult((LoginResult) result);
                                }

                                public void onLoginResult(LoginResult result) {
                                    // Checking the switch fires its listener, which calls
                                    // requestPublishPermission again; if the new token lists
                                    // publish_actions, that call does nothing.
                                    postToFbSwitch.setChecked(true);
                                }

                                @Override
                                public void onCancel() {
                                    // Cancel and error both uncheck the switch, so the post is not
                                    // shared.
                                    ToastUtils.showError(NewPostActivity.this, translator.translate("fb.message.error"));
                                    postToFbSwitch.setChecked(false);
                                }

                                @Override
                                public void onError(FacebookException e) {
                                    ToastUtils.showError(NewPostActivity.this, translator.translate("fb.message.error"));
                                    postToFbSwitch.setChecked(false);
                                }
                            });

                    LoginManager.getInstance().logInWithPublishPermissions(
                            this,
                            Arrays.asList("publish_actions"));
                }
            }else {
                // With no token at all, sharing is turned off.
                postToFbSwitch.setChecked(false);
            }

        }

    }

    private void showImagePicker() {

        MenuSheetView sheet = new MenuSheetView(this, MenuSheetView.MenuType.LIST, translator.translate("timeline.labels.upload_photo"), new MenuSheetView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The sheet is dismissed first, so the permission dialog or chooser opens over the
                // plain screen.
                if (bottomSheet.isSheetShowing()) {
                    bottomSheet.dismissSheet();
                }

                if (menuItem.getItemId() == R.id.from_gallery) {

                    // While another Dexter request is pending, the tap is ignored.
                    if (!Dexter.isRequestOngoing()) {
                        Dexter.checkPermission(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                // The chooser's result comes back to onActivityResult as request
                                // 1001.
                                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1001);
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                // Only a permanent denial offers the Settings shortcut; a one-time
                                // denial does nothing.
                                if (response.isPermanentlyDenied()) {
                                    Snackbar.make(bottomSheet, translator.translate("global.message.storage_permission"), Snackbar.LENGTH_LONG).setAction("Settings", settingsListener).show();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                // Continues straight to the system dialog without showing a
                                // rationale first.
                                token.continuePermissionRequest();
                            }

                            // This field is set when the listener object is built, so it exists
                            // before either denial callback reads it.
                            View.OnClickListener settingsListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // A "package:" URI with this app's package name opens this
                                    // app's details page in Settings.
                                    Uri uri = Uri.parse("package:" + getApplicationContext().getPackageName());
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            };
                        }, Manifest.permission.READ_EXTERNAL_STORAGE);
                    }

                } else if (menuItem.getItemId() == R.id.take_photo) {

                    if (!Dexter.isRequestOngoing()) {
                        Dexter.checkPermission(new PermissionListener() {

                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                // Creates the capture file and starts the camera; its result
                                // returns as request 1000.
                                launchCamera();
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                if (response.isPermanentlyDenied()) {
                                    Snackbar.make(bottomSheet, translator.translate("global.message.camera_permission"), Snackbar.LENGTH_LONG).setAction("Settings", settingsListener).show();

                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, final PermissionToken token) {
                                token.continuePermissionRequest();

                            }

                            View.OnClickListener settingsListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.parse("package:" + getApplicationContext().getPackageName());
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            };
                        }, Manifest.permission.CAMERA);
                    }
                }
                // Returning true marks the item click as handled.
                return true;
            }
        });

        // The menu comes from a resource, and its two item titles are replaced with translated
        // strings before the sheet is shown.
        sheet.inflateMenu(R.menu.pick_image);
        Menu menu = sheet.getMenu();

        MenuItem getImageFromGallery = menu.findItem(R.id.from_gallery);
        MenuItem takePhotoFromCamera = menu.findItem(R.id.take_photo);
        getImageFromGallery.setTitle(translator.translate("timeline.labels.from_gallery"));
        takePhotoFromCamera.setTitle(translator.translate("timeline.labels.take_photo"));

        bottomSheet.showWithSheetView(sheet);
    }

    private Bitmap createBitmapFile(Bitmap selectedImage) throws IOException {

        // The copy lives in the app's cache directory.
        File cacheFileDir = getCacheDir();

        // createTempFile puts generated characters between the UUID prefix and the "png" suffix to
        // keep the name unique.
        File bitmapFile = File.createTempFile(UUID.randomUUID().toString(), "png", cacheFileDir);

        FileUtils.saveBitmap(selectedImage, bitmapFile);

        // Stores the written file in cameraImageFile, where the gallery branch of onActivityResult
        // reads its path.
        cameraImageFile = new File(bitmapFile.getPath());

        // Returns the input bitmap itself; the gallery branch does not use the returned value.
        return selectedImage;
    }

}
