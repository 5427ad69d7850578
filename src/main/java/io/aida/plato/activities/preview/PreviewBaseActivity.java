package io.aida.plato.activities.preview;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import io.aida.plato.AppConfig;
import io.aida.plato.activities.common.ActivityCallbacks;
import io.aida.plato.activities.common.BaseActivity;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.util.TypefaceUtils;

public abstract class PreviewBaseActivity extends BaseActivity implements ActivityCallbacks {

    protected String className = getClass().getName();
    protected ViewStyler theme;

    public Typeface getAppTypeface() {
        return TypefaceUtils.getTypeface(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The theme is built before findViews, bindListeners and applyTheme because applyTheme reads
        // the status bar color from it. bindListeners runs after findViews because subclasses wire
        // listeners there on the views that findViews finds.
        theme = new ViewStyler(this);
        findViews();
        bindListeners();
        applyTheme();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyTheme() {
        // clear FLAG_TRANSLUCENT_STATUS flag:
        if (AppConfig.sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect when the window draws system bar backgrounds and
            // the status bar is not translucent.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(theme.getStatusBarColor());
        }
    }
}
