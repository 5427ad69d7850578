/*
 * Reads a background's still image URL, animated image URL and animated flag from JSON once, at
 * construction, and derives local file names from those URLs. Both file-name getters go through
 * fileName, so the still and animated files follow one naming rule.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

import org.json.JSONObject;

/**
 * The app's background: a still image and, when animated, an animated one. Files are named
 * "backgrounds_" + the last part of their URL.
 */
public class BackgroundSettings extends JsonModel {

    private final String imageUrl;
    private final String animatedUrl;
    private final boolean animated;

    public BackgroundSettings(JSONObject json) {
        super(json.toString());
        imageUrl = JsonUtils.getString(json, "image_url");
        animatedUrl = JsonUtils.getString(json, "animated_url");
        // A background without "is_animated" counts as not animated.
        animated = JsonUtils.getBoolean(json, "is_animated", false);
    }

    public boolean isAnimated() {
        return animated;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAnimatedUrl() {
        return animatedUrl;
    }

    public String getImageFileName() {
        return fileName(imageUrl);
    }

    public String getAnimatedFileName() {
        return fileName(animatedUrl);
    }

    private static String fileName(String url) {
        // When isBlank reports the URL blank, there is no file name and null is returned.
        if (StringUtils.isBlank(url)) {
            return null;
        }
        // Keeps only what follows the last '/', e.g. "img/sky.png" gives "backgrounds_sky.png";
        // with no '/' lastIndexOf is -1, so the whole URL follows the prefix.
        return "backgrounds_" + url.substring(url.lastIndexOf('/') + 1);
    }
}
