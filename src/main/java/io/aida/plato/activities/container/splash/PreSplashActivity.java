/*
 * Before a level's content opens, this screen checks access, downloads that level's resources and
 * then its files, and shows a progress bar while it works. startLoading starts a timed progress
 * ticker and calls AccessChecker, and each of AccessChecker's two callbacks can lead to
 * syncAndLaunch. syncAndLaunch chains ResourceDownloadTask into FileDownloadTask, and when both
 * succeed it sets progress to 100 and opens ContainerSplashActivity for the same level. Any
 * failure goes through showError, which stops the ticker, resets progress and shows a retry button
 * whose click runs startLoading again.
 */
package io.aida.plato.activities.container.splash;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.LoginHelper;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.User;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.activities.splash.FileDownloadTask;
import io.aida.plato.activities.splash.ResourceDownloadTask;
import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.StatusResultCallback;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.AccessChecker;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.LoadCallback;
import io.aida.plato.activities.common.Translator;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.ArrayList;
import java.util.Arrays;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class PreSplashActivity extends AppCompatActivity {
    protected Level level;
    private int splashDelay = 2000;

    private Translator translator;
    private ViewStyler layoutHelper;

    private Handler progressHandler;
    /**
     * Percentage shown on the bar. It is kept as a float so the ticker can add half steps, and it
     * is rounded only when displayed.
     */
    private float progress = 0;

    private Bundle extras;

    private ImageView iconView;
    private TextView nameView;
    private TextView messageView;
    private Button retryButton;
    private MaterialProgressBar progressBar;
    private View containerView;
    private View loadingView;

    /**
     * The file task is created only inside the resource task's success callback.
     */
    private ResourceDownloadTask loadTask;
    private FileDownloadTask syncTask;

    private AppConfig config;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        extras = getIntent().getExtras();
        level = extras.getParcelable("level");

        translator = new Translator(this, level);

        if (level == null) throw new RuntimeException("Cannot work without a level");

        config = new AppConfigLoader(this, level).load();

        layoutHelper = new ViewStyler(this, level);

        setContentView(R.layout.container_pre_splash);

        // Views must be bound before styleViews and bindAppInfo use them. startLoading's error
        // path also touches retryButton and messageView.
        bindViews();
        styleViews();
        bindAppInfo();
        startLoading();

        // Retry hides itself and restores the waiting message. startLoading then ticks from the
        // value showError left, which is 0.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryButton.setVisibility(View.GONE);
                messageView.setText(translator.translate("splash.message.wait"));

                startLoading();
            }
        });
    }

    private void startLoading() {
        startProgressTicker();

        // The first callback goes straight to syncAndLaunch. The second first checks whether this
        // level is not the default one and a user is logged into the default level. In that case
        // that user must be matched in this level's attendee store, or the error is shown.
        AccessChecker.checkAccess(this, level, new LoadCallback() {
            @Override
            public void onLoaded() {
                syncAndLaunch();
            }
        }, new LoadCallback() {
            @Override
            public void onLoaded() {
                if (!level.equals(io.aida.plato.AppConfig.defaultLevel) && LoginHelper.isLoggedIn(PreSplashActivity.this, io.aida.plato.AppConfig.defaultLevel)) {
                    final User existingUser = new AttendeeStore(PreSplashActivity.this, io.aida.plato.AppConfig.defaultLevel).getCurrentUser();
                    new AttendeeStore(PreSplashActivity.this, level).matchUser(existingUser, new StatusResultCallback<User>() {
                        @Override
                        public void onStatusResult(boolean foundEntry, int resultCode, User entry) {
                            if (foundEntry) {
                                syncAndLaunch();
                            } else {
                                showError();
                            }
                        }
                    });
                } else {
                    syncAndLaunch();
                }
            }
        });
    }

    /**
     * Runs the two downloads in order: the file task starts only after the resource task reports
     * success. A failure in either one ends the chain at showError.
     */
    private void syncAndLaunch() {
        loadTask = new ResourceDownloadTask(this, level, new ResultCallback<Void>() {
            @Override
            public void onResult(boolean success, Void entry) {
                if (success) {
                    syncTask = new FileDownloadTask(PreSplashActivity.this, level, new ResultCallback<Void>() {
                        @Override
                        public void onResult(boolean success, Void entry) {
                            if (success) {
                                // Jumps straight to 100, because the ticker alone never goes past
                                // 90. The ticker stops, as the screen is done.
                                if (progressHandler != null) progressHandler.removeCallbacksAndMessages(null);
                                progress = 100;
                                updateProgress();

                                Intent containerSplash = new Intent(PreSplashActivity.this, ContainerSplashActivity.class);
                                new IntentBuilder(containerSplash).put("level", level).build();
                                startActivity(containerSplash);
                                // Finishing removes this screen, so going back from the splash
                                // does not return here.
                                finish();
                            } else {
                                showError();
                            }
                        }
                    });
                    syncTask.execute(0);
                } else {
                    showError();
                }
            }
        });

        loadTask.execute(0);
    }

    private void showError() {
        // Stopping the ticker first keeps it from raising the bar again after the reset to 0.
        if (progressHandler != null) progressHandler.removeCallbacksAndMessages(null);

        progress = 0;
        updateProgress();

        retryButton.setVisibility(View.VISIBLE);
        messageView.setText(translator.translate("splash.message.error"));
    }

    /**
     * Each call creates a fresh Handler, stores it in progressHandler and posts one tick 500 ms
     * later, and that tick calls back in here. Only removing callbacks on the latest
     * progressHandler ends the chain.
     */
    private void startProgressTicker() {
        progressHandler = new Handler();
        progressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The step sizes slow the bar down. 0 to 30 takes 15 ticks (7.5 s), 30 to 70 takes
                // 40 ticks (20 s), and 70 to 90 takes another 40 ticks (20 s). From 90 the value
                // stays put while ticks keep running.
                if (progress < 30) {
                    progress += 2;
                } else if (progress < 70) {
                    progress += 1;
                } else if (progress < 90) {
                    progress += .5;
                }
                updateProgress();

                startProgressTicker();
            }
        }, 500);
    }

    private void updateProgress() {
        // Math.round turns half steps into whole percents; for example, 70.5 shows as 71.
        progressBar.setProgress(Math.round(progress));
    }

    private void bindAppInfo() {
        nameView.setText(config.getName());
        // The name and icon come from the level's loaded AppConfig, and Picasso fetches the icon
        // by URL.
        Picasso.get().load(config.getIconUrl()).into(iconView);
    }

    private void bindViews() {
        iconView = (ImageView) findViewById(R.id.app_icon);
        nameView = (TextView) findViewById(R.id.app_name);
        messageView = (TextView) findViewById(R.id.message);
        retryButton = (Button) findViewById(R.id.retry);
        progressBar = (MaterialProgressBar) findViewById(R.id.progress);
        containerView = findViewById(R.id.container);
        loadingView = findViewById(R.id.loading_container);
    }

    private void styleViews() {
        layoutHelper.styleContainer(containerView);
        layoutHelper.styleViews(loadingView,
                Arrays.asList(nameView, messageView),
                new ArrayList<ImageView>());
        layoutHelper.styleButtons(Arrays.asList(retryButton));

        // All four states map to the accent colour, so the bar's tint is the accent whatever its
        // state.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_pressed}  // pressed
        };

        int[] colors = new int[]{
                layoutHelper.getAccentColor(),
                layoutHelper.getAccentColor(),
                layoutHelper.getAccentColor(),
                layoutHelper.getAccentColor()
        };

        progressBar.setProgressTintList(new ColorStateList(states, colors));
    }
}
