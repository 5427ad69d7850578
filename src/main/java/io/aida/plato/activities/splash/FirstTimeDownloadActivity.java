package io.aida.plato.activities.splash;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import io.aida.plato.LoginHelper;
import io.aida.plato.activities.common.BaseActivity;
import io.aida.plato.components.fcm.FcmTokenHelper;
import io.aida.plato.model.AppConfig;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.StringUtils;

/**
 * Screen shown while the app config and gallery images are fetched. Once the download task reports
 * back, it routes on through SplashRouter with IMAGE_ROTATION.
 */
public class FirstTimeDownloadActivity extends BaseActivity {
    private boolean reload = false;
    private TextView messageView;
    private ProgressBar progressBar;
    private Button retryButton;
    private ImageView splashImage;
    private FileDownloadTask downloadTask;
    private boolean downloading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");

        // The "reload" extra forces a fresh config load even when a cached config exists. When the
        // extra is absent, reload is false.
        this.reload = getIntent().getExtras().getBoolean("reload",false);
        setContentView(R.layout.first_time_download);
        bindViews();
        setupRetry();
    }

    private void setupRetry() {
        progressBar.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
    }

    private void bindViews() {
        messageView = (TextView) findViewById(R.id.message);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        retryButton = (Button) findViewById(R.id.retry);
        splashImage = (ImageView) findViewById(R.id.splash_image);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The download starts on every resume, not only on creation, so coming back to this screen
        // starts it again.
        startDownload();
    }

    private void startDownload() {
        // A load or download that is still running (the screen was paused and resumed) is not
        // started a second time.
        if (downloading) return;

        //check if we need to save token again
        String token = LoginHelper.getToken(this);
        // The token is saved again only when one is stored; a null or empty token skips the call.
        if (StringUtils.isNotEmpty(token)) {
            FcmTokenHelper.saveToken(this, level, token);
        }

        messageView.setText(translator.translate("firsttimedownload.message.info"));
        retryButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        AppConfigLoader loader = level.openStore(this);

        //use the config that is already loaded, if any
        AppConfig config = loader.load();

        // A network load runs when a reload is asked for or nothing is cached; otherwise the
        // cached config is used directly.
        if (reload || config == null) {
            downloading = true;
            loader.load(new ResultCallback<AppConfig>() {
                @Override
                public void onResult(boolean success, AppConfig config) {
                    if (success) {
                        downloadTask = new FileDownloadTask(FirstTimeDownloadActivity.this, level, new ResultCallback<Void>() {
                            @Override
                            public void onResult(boolean success, Void result) {
                                onDownloadFinished(success);
                            }
                        });
                        downloadTask.execute(0);
                    } else {
                        // Only a failed config load shows the retry button, and the retry runs
                        // startDownload again.
                        showRetry();
                    }
                }
            });
        } else {
            //check if we already download resources
            boolean downloaded = config.hasFlag(13);
            // If the cached config already has flag 13, no download runs. A SplashEvent is
            // posted instead; Plato moves the level on to the image rotation in a new task.
            if (downloaded) {
                EventBus.getDefault().post(new SplashEvent(level));
                return;
            }
            downloading = true;
            downloadTask = new FileDownloadTask(this, level, new ResultCallback<Void>() {
                @Override
                public void onResult(boolean success, Void result) {
                    onDownloadFinished(success);
                }
            });
            downloadTask.execute(0);
        }
    }

    private void showRetry() {
        downloading = false;
        messageView.setText(translator.translate("firsttimedownload.labels.retry"));
        progressBar.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.VISIBLE);
    }

    private void onDownloadFinished(boolean success) {
        downloading = false;
        // Only a download that worked marks the resources as downloaded (kept, so the next start
        // sees the flag and goes on without downloading again); routing happens either way.
        if (success) {
            AppConfigLoader loader = level.openStore(this);
            AppConfig config = loader.load();
            config.setFlag(13);
            loader.save(config);
        }
        SplashRouter.route(SplashRouter.IMAGE_ROTATION, this, level);
    }

}
