package io.aida.plato.activities.common;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;

import de.greenrobot.event.EventBus;

import io.aida.plato.model.AppConfig;
import io.aida.plato.util.TypefaceUtils;

import java.lang.reflect.Method;

/**
 * A screen that goes through its steps by itself: the subclass sets its layout in onCreate (or in
 * findViews), then, once onCreate is done, findViews, bindListeners, applyTheme and loadContent run
 * in that order. A screen with onEvent handlers is on the event bus while it exists.
 */
public abstract class SteppedActivity extends BaseActivity {
    protected SharedPreferences preferences;
    /**
     * The level's navigation style, which picks the features this navigation shows.
     */
    protected int navigationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        AppConfig config = level.openStore(this).load();
        navigationType = config != null ? config.getNavigationType() : 0;
        if (hasEventHandlers()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        findViews();
        bindListeners();
        applyTheme();
        loadContent();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public Typeface getTypeface() {
        return TypefaceUtils.getTypeface(this);
    }

    private boolean hasEventHandlers() {
        for (Method method : getClass().getMethods()) {
            if (method.getName().equals("onEvent") && method.getParameterTypes().length == 1) {
                return true;
            }
        }
        return false;
    }
}
