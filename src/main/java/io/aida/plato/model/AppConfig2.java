package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

import org.json.JSONObject;

public class AppConfig2 extends JsonModel {

    private final String appName;
    private final String splashUrl;
    private final String splashGifUrl;
    private final String shortDescription;
    private final String iconUrl;

    public AppConfig2(JSONObject obj) {
        super(obj.toString());
        appName = JsonUtils.getString(obj, "app_name");
        splashUrl = JsonUtils.getString(obj, "splash_url");
        splashGifUrl = JsonUtils.getString(obj, "splash_gif_url");
        shortDescription = JsonUtils.getString(obj, "short_description");
        iconUrl = JsonUtils.getString(obj, "icon_url");
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean hasSplashGif() {
        // True only for a non-empty GIF URL.
        return StringUtils.isNotEmpty(splashGifUrl);
    }

    public boolean hasSplash() {
        return StringUtils.isNotEmpty(splashUrl);
    }

    public String getSplashGifUrl() {
        return splashGifUrl;
    }

    public String getSplashUrl() {
        return splashUrl;
    }

    /**
     * Needs a GIF URL containing "gifs/". ".../gifs/x/y.gif" gives "gifs_x_y.gif". Check
     * hasSplashGif first.
     */
    public String getSplashGifFileName() {
        return splashGifUrl.substring(splashGifUrl.lastIndexOf("gifs/"), splashGifUrl.length()).replace('/', '_');
    }

    /**
     * Same rule using "splashes/": ".../splashes/s.png" gives "splashes_s.png". Check hasSplash
     * first.
     */
    public String getSplashFileName() {
        return splashUrl.substring(splashUrl.lastIndexOf("splashes/"), splashUrl.length()).replace('/', '_');
    }
}
