package io.aida.plato.activities.timeline;

import io.aida.plato.model.FeatureSettings;

import org.json.JSONObject;

/**
 * Reads the posting options of a feed feature's settings. With null settings both are off.
 */
public class TimelineHelper {

    private final FeatureSettings settings;

    public TimelineHelper(FeatureSettings settings) {
        this.settings = settings != null ? settings : new FeatureSettings(new JSONObject());
    }

    /** Whether a post may carry a photo (the camera icon on the new-post screen). */
    public boolean isImageUploadEnabled() {
        return settings.getBoolean("is_image_upload_enabled", false);
    }

    /** Whether a post may also be shared on Facebook. */
    public boolean isFacebookShareEnabled() {
        return settings.getBoolean("is_facebook_share_enabled", false);
    }
}
