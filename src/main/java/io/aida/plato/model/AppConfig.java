/*
 * Parses the server's config object once in the constructor into final fields and sub-lists, and
 * keeps that same JSONObject so that id, timestamp, level, status, logos and flags are read from
 * it again on each call. setFlag writes into the kept object, so toString, which returns the live
 * JSON, carries every flag set so far, while equals and hashCode compare a reparsed copy with
 * "flags" removed. Missing keys fall back to defaults given at each read. The feature, profile,
 * segment, group and location lists are built in constructor order, and the getters return those
 * same lists.
 */
package io.aida.plato.model;

import android.graphics.Color;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

import io.aida.plato.Level;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The configuration of one organisation app, as the server sends it (one flat JSON object): its
 * branding (name, icon, splash, description), its login, navigation, language and legal settings,
 * and its features.
 * Local flags (e.g. 13 = resources downloaded) are kept in the same JSON under "flags", so saving
 * toString() keeps them; equals ignores them.
 */
public class AppConfig extends JsonModel {

    /**
     * Key of the local flags array inside the kept JSON; hasFlag and setFlag read and write it,
     * and contentJson strips it before comparing.
     */
    private static final String FLAGS = "flags";

    /**
     * The caller's object itself, not a copy, so setFlag also changes the JSONObject that was
     * passed in.
     */
    private final JSONObject json;
    private final GalleryImageList galleryImages;
    private final BackgroundSettings backgroundSettings;
    private final AdBanner adBanner;
    private final FeatureList features;
    private final ProfileFieldList profileFields;
    private final UserSegmentList userSegments;
    /**
     * Filled in the constructor from "field_settings" in array order; getFieldSettings returns
     * this list itself, and getMandatoryFieldSettings filters it.
     */
    private final List<ProfileFieldSettings> fieldSettings = new ArrayList<>();
    private final ProfileRequirementList profileRequirements;
    private final ProfileFieldList fieldFilters;
    private final GroupList userGroups;
    private final List<Location> locations = new ArrayList<>();
    private final String appName;
    private final String splashUrl;
    private final String splashGifUrl;
    private final String shortDescription;
    private final String iconUrl;
    private final String loginType;
    private final Language defaultLang;
    private final Boolean isChatEnabled;
    private final Boolean canSkipLogin;
    private final Boolean isAnalyticsEnabled;
    private final Boolean isRequestMeetingEnabled;
    private final Boolean canSignup;
    private final Boolean isGamificationEnabled;
    private final int navigationType;
    private final LanguageList langs;
    private final String androidAdClientId;
    private final String androidAdAuthorityUrl;
    private final String androidAdRedirectUrl;
    private final Boolean forceAcceptTerms;
    private final Boolean forceSkipLogin;
    private final String privacyPolicyUrl;
    private final String termsOfService;
    private final String cognitoIdentityPoolId;
    private final String cognitoDeveloperProvider;
    private final String cognitoS3Bucket;
    private final List<String> acceptableEmailDomains = new ArrayList<>();

    public AppConfig(JSONObject json) {
        super(json.toString());
        this.json = json;
        appName = JsonUtils.getString(json, "app_name");
        splashUrl = JsonUtils.getString(json, "splash_url");
        splashGifUrl = JsonUtils.getString(json, "splash_gif_url");
        shortDescription = JsonUtils.getString(json, "short_description");
        iconUrl = JsonUtils.getString(json, "icon_url");
        // "EmailPinLogin" is used when "login_type" is absent.
        this.loginType = JsonUtils.getString(json, "login_type", "EmailPinLogin");
        // A missing "default_lang" gives a Language built from an empty object, so getDefaultLang
        // is never null.
        this.defaultLang = new Language(JsonUtils.getJSONObject(json, "default_lang", new JSONObject()));
        this.isChatEnabled = JsonUtils.getBoolean(json, "is_chat_enabled", false);
        // can_skip_login and can_signup default to true while the other switches default to false,
        // so a config without these keys lets users skip login and sign up but leaves chat,
        // analytics, meetings and gamification off.
        this.canSkipLogin = JsonUtils.getBoolean(json, "can_skip_login", true);
        this.isAnalyticsEnabled = JsonUtils.getBoolean(json, "is_analytics_enabled", false);
        this.isRequestMeetingEnabled = JsonUtils.getBoolean(json, "is_request_meeting_enabled", false);
        this.canSignup = JsonUtils.getBoolean(json, "can_signup", true);
        this.isGamificationEnabled = JsonUtils.getBoolean(json, "is_gamification_enabled", false);
        // 0 when absent; getFeatures compares each feature's navigation type against a value of
        // this kind.
        this.navigationType = JsonUtils.getInt(json, "navigation_type", 0);
        this.langs = new LanguageList(JsonUtils.getJSONArray(json, "langs"));
        // Ad and Cognito settings default to the empty string rather than null.
        this.androidAdClientId = JsonUtils.getString(json, "android_ad_client_id", "");
        this.androidAdAuthorityUrl = JsonUtils.getString(json, "android_ad_authority_url", "");
        this.androidAdRedirectUrl = JsonUtils.getString(json, "android_ad_redirect_url", "");
        this.forceAcceptTerms = JsonUtils.getBoolean(json, "force_accept_terms", false);
        this.forceSkipLogin = JsonUtils.getBoolean(json, "force_skip_login", false);
        // Without these URLs from the server, the values built into io.aida.plato.AppConfig are used.
        this.privacyPolicyUrl = JsonUtils.getString(json, "privacy_policy_url", io.aida.plato.AppConfig.privacyUrl);
        this.termsOfService = JsonUtils.getString(json, "terms_of_service", io.aida.plato.AppConfig.termsUrl);
        this.cognitoIdentityPoolId = JsonUtils.getString(json, "cognito_identity_pool_id","");
        this.cognitoDeveloperProvider = JsonUtils.getString(json, "cognito_developer_provider", "");
        this.cognitoS3Bucket = JsonUtils.getString(json, "cognito_s3_bucket", "");

        // An entry that getString cannot read is reported to Crashlytics and skipped, so the list
        // keeps the readable domains in their array order.
        JSONArray jsonArray = JsonUtils.getJSONArray(json, "acceptable_email_domains");
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                acceptableEmailDomains.add(jsonArray.getString(i));
            } catch (JSONException e) {
                Crashlytics.logException(e);
            }
        }
        galleryImages = new GalleryImageList(JsonUtils.getJSONArray(json, "gallery_images"));
        // A missing "background" or "ad_banner" falls back to an empty object, so these sub-models
        // always exist.
        backgroundSettings = new BackgroundSettings(JsonUtils.getJSONObject(json, "background", new JSONObject()));
        adBanner = new AdBanner(JsonUtils.getJSONObject(json, "ad_banner", new JSONObject()));
        features = new FeatureList(JsonUtils.getJSONArray(json, "features"));
        profileFields = new ProfileFieldList(JsonUtils.getJSONArray(json, "profile_fields"));
        userSegments = new UserSegmentList(JsonUtils.getJSONArray(json, "user_segments"));
        JSONArray fieldSettingsJson = JsonUtils.getJSONArray(json, "field_settings");
        for (int i = 0; i < fieldSettingsJson.length(); i++) {
            fieldSettings.add(new ProfileFieldSettings(JsonUtils.getJSONObject(fieldSettingsJson, i)));
        }
        profileRequirements = new ProfileRequirementList(JsonUtils.getJSONArray(json, "profile_requirements"));
        fieldFilters = new ProfileFieldList(JsonUtils.getJSONArray(json, "field_filters"));
        userGroups = new GroupList(JsonUtils.getJSONArray(json, "user_groups"));
        JSONArray locationsJson = JsonUtils.getJSONArray(json, "locations");
        for (int i = 0; i < locationsJson.length(); i++) {
            locations.add(new Location(JsonUtils.getJSONObject(locationsJson, i)));
        }
    }

    /**
     * Read from the JSON on each call rather than stored in a field.
     */
    public String getId() {
        return JsonUtils.getString(json, "id");
    }

    public String getName() {
        // Falls back to "" so callers never get a null name.
        return getAppName() != null ? getAppName() : "";
    }

    /** Time of the last change, in ms; 0 when not given. */
    public long getTimestamp() {
        return JsonUtils.getLong(json, "timestamp", 0);
    }

    /** The level (platform, domain, organisation) this config belongs to. */
    public Level getLevel() {
        // Built from three ids: platform, domain, and this config's own id as the organisation.
        return Level.of(JsonUtils.getString(json, "platform_id"), JsonUtils.getString(json, "domain_id"), getId());
    }

    public String getAppType() {
        return JsonUtils.getString(json, "app_type", "");
    }

    /** A container app holds other organisation apps; signing out of one returns to it. */
    public boolean isContainer() {
        return JsonUtils.getBoolean(json, "is_container", false);
    }

    /** The apps inside this container use its login. */
    public boolean isSingleLogin() {
        return JsonUtils.getBoolean(json, "single_login", false);
    }

    public String getStatusText() {
        return JsonUtils.getString(json, "status", "");
    }

    /** The "status_color" ("#RRGGBB"); grey when missing or unreadable. */
    public int getStatusColor() {
        try {
            // Color.parseColor throws IllegalArgumentException on text it cannot read; for example
            // a five-digit "#12345" lands in the catch and yields Color.GRAY.
            return Color.parseColor(JsonUtils.getString(json, "status_color", "#9E9E9E"));
        } catch (IllegalArgumentException e) {
            return Color.GRAY;
        }
    }

    /**
     * The logo shown for a company that has none ("default_logo": {"url": ...}).
     */
    public Link getDefaultLogo() {
        return new Link(JsonUtils.getJSONObject(json, "default_logo", new JSONObject()));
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

    /**
     * Only true when the URL is non-empty; check it before asking for getSplashGifFileName.
     */
    public boolean hasSplashGif() {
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

    public String getSplashGifFileName() {
        // Needs a non-null URL containing "gifs/": it keeps the text from the last "gifs/" and
        // turns each slash into an underscore, so ".../media/gifs/a/b.gif" becomes "gifs_a_b.gif".
        return splashGifUrl.substring(splashGifUrl.lastIndexOf("gifs/"), splashGifUrl.length()).replace('/', '_');
    }

    public String getSplashFileName() {
        // Same rule with "splashes/": ".../splashes/x/s.png" becomes "splashes_x_s.png"; the URL
        // must contain that segment.
        return splashUrl.substring(splashUrl.lastIndexOf("splashes/"), splashUrl.length()).replace('/', '_');
    }

    public String getCognitoIdentityPoolId() {
        return cognitoIdentityPoolId;
    }

    public String getCognitoS3Bucket() {
        return cognitoS3Bucket;
    }

    public Boolean getForceSkipLogin() {
        return forceSkipLogin;
    }

    public Boolean getCanSignup() {
        return canSignup;
    }

    public List<String> getAcceptableEmailDomains() {
        return acceptableEmailDomains;
    }

    public int getNavigationType() {
        return navigationType;
    }

    public Language getDefaultLang() {
        return defaultLang;
    }

    public LanguageList getLangs() {
        return langs;
    }

    public Boolean isAnalyticsEnabled() {
        return isAnalyticsEnabled;
    }

    public Boolean isChatEnabled() {
        return isChatEnabled;
    }

    public String getLoginType() {
        return loginType;
    }

    public Boolean canSkipLogin() {
        return canSkipLogin;
    }

    public Boolean isGamificationEnabled() {
        return isGamificationEnabled;
    }

    public String getAndroidAdClientId() {
        return androidAdClientId;
    }

    public String getAndroidAdAuthorityUrl() {
        return androidAdAuthorityUrl;
    }

    public String getAndroidAdRedirectUrl() {
        return androidAdRedirectUrl;
    }

    public Boolean getForceAcceptTerms() {
        return forceAcceptTerms;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getTermsOfService() {
        return termsOfService;
    }

    public GalleryImageList getGalleryImages() {
        return galleryImages;
    }

    public BackgroundSettings getBackgroundSettings() {
        return backgroundSettings;
    }

    public AdBanner getAdBanner() {
        return adBanner;
    }

    /** The features shown in the given navigation, in config order. */
    public FeatureList getFeatures(int navigationType) {
        // Builds a new list on each call, so adding to it leaves the config's features untouched;
        // it is empty when no feature uses this navigation type.
        FeatureList list = new FeatureList();
        for (FeatureConfig feature : features) {
            if (feature.getNavigationType() == navigationType) {
                list.add(feature);
            }
        }
        return list;
    }

    /** The feature with this id (feature selection id); null when absent. */
    public FeatureConfig getFeature(String id) {
        // indexOfFeature gives a negative index when no feature has this id, which maps to null.
        int index = features.indexOfFeature(id);
        return index < 0 ? null : features.get(index);
    }

    /** The image shown where an item has none: {"placeholder": {"url": ...}}. */
    public Link getPlaceholder() {
        return new Link(JsonUtils.getJSONObject(json, "placeholder", new JSONObject()));
    }

    public FeatureList getFeatureList() {
        return features;
    }

    public ProfileFieldList getProfileFields() {
        return profileFields;
    }

    public UserSegmentList getUserSegments() {
        return userSegments;
    }

    /**
     * The profile's sections for this user: the user segments (by position) that have a row for
     * the user, in a new list the caller may add to.
     */
    public UserSegmentList buildSections(User user) {
        // Segments where countFieldsFor gives zero are left out; sorting happens on this new list,
        // so userSegments keeps its config order.
        UserSegmentList sections = new UserSegmentList();
        for (UserSegment segment : userSegments) {
            if (segment.countFieldsFor(user) > 0) {
                sections.add(segment);
            }
        }
        java.util.Collections.sort(sections);
        return sections;
    }

    public List<ProfileFieldSettings> getFieldSettings() {
        return fieldSettings;
    }

    public List<ProfileFieldSettings> getMandatoryFieldSettings() {
        // New list on each call, keeping the order of fieldSettings.
        List<ProfileFieldSettings> mandatory = new ArrayList<>();
        for (ProfileFieldSettings setting : fieldSettings) {
            if (setting.isMandatory()) {
                mandatory.add(setting);
            }
        }
        return mandatory;
    }

    public ProfileRequirementList getProfileRequirements() {
        return profileRequirements;
    }

    public boolean hasProfileRequirements() {
        return !profileRequirements.isEmpty();
    }

    public ProfileFieldList getFieldFilters() {
        return fieldFilters;
    }

    public GroupList getUserGroups() {
        return userGroups;
    }

    public boolean hasUserGroups() {
        return !userGroups.isEmpty();
    }

    public List<Location> getLocations() {
        return locations;
    }

    /** Users pick a language when the app offers more than one. */
    public boolean isLanguageSelectionEnabled() {
        // A config offering a single language, or none, gives false.
        return getLangs().size() > 1;
    }

    public boolean supportsLanguage(String code) {
        // Returns on the first language whose hasCode matches; false when the list is empty.
        for (Language language : getLangs()) {
            if (language.hasCode(code)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasFlag(int flag) {
        JSONArray flags = JsonUtils.getJSONArray(json, FLAGS);
        for (int i = 0; i < flags.length(); i++) {
            // optInt reads an entry that is not a number as -1, so such an entry matches no flag
            // except -1 itself.
            if (flags.optInt(i, -1) == flag) {
                return true;
            }
        }
        return false;
    }

    /** Adds the flag to this config's JSON, so toString (what is saved) carries it. */
    public void setFlag(int flag) {
        // Returning early keeps each flag in the array at most once.
        if (hasFlag(flag)) {
            return;
        }
        try {
            // Appends the flag to the array read from the JSON and stores that array back under
            // "flags"; a JSONException is rethrown unchecked.
            json.put(FLAGS, JsonUtils.getJSONArray(json, FLAGS).put(flag));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Same splash, gallery and background as the other config (the resources a download fetches). */
    public boolean hasSameResources(AppConfig other) {
        // Compares the raw JSON text of four keys; opt gives null for a missing key and
        // String.valueOf turns that into "null", so a key missing on both sides counts as equal
        // while one missing side differs.
        for (String key : new String[]{"splash_url", "splash_gif_url", "gallery_images", "background"}) {
            // Arrays and objects are compared as text, so the same gallery images in another order
            // count as different resources.
            if (!String.valueOf(json.opt(key)).equals(String.valueOf(other.json.opt(key)))) {
                return false;
            }
        }
        return true;
    }

    /** True when this config has not had the work marked by the flag done for it yet. */
    public boolean needsRestart(int flag) {
        // After setFlag(f) on this config, needsRestart(f) returns false; a fresh config without
        // "flags" returns true for every flag.
        return !hasFlag(flag);
    }

    @Override
    public String toString() {
        // Returns the live JSON including "flags", which is what lets a saved config keep its
        // flags.
        return json.toString();
    }

    private String contentJson() {
        try {
            // Reparsing the text gives an independent copy, so removing "flags" here leaves the
            // kept JSON and its flags intact; if reparsing fails, the full JSON with flags is
            // compared instead.
            JSONObject copy = new JSONObject(json.toString());
            copy.remove(FLAGS);
            return copy.toString();
        } catch (JSONException e) {
            return json.toString();
        }
    }

    /** Same server content: the JSON without the local flags. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppConfig)) return false;
        // Two configs differing only in their flags are equal, and hashCode uses the same
        // flag-free text so it stays consistent with equals.
        return contentJson().equals(((AppConfig) o).contentJson());
    }

    @Override
    public int hashCode() {
        return contentJson().hashCode();
    }
}
