package io.aida.plato.util;

import android.content.Intent;
import android.os.Parcelable;

/**
 * Puts extras into an existing Intent in a chain: new IntentBuilder(i).put("level", level).build().
 */
public class IntentBuilder {
    private final Intent intent;

    public IntentBuilder(Intent intent) {
        this.intent = intent;
    }

    public IntentBuilder put(String key, Parcelable value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder put(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder put(String key, String[] value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentBuilder put(String key, boolean value) {
        intent.putExtra(key, value);
        return this;
    }

    public Intent build() {
        return intent;
    }
}
