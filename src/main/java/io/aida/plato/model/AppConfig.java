package io.aida.plato.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import io.aida.plato.Level;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The configuration of one organisation app, as the server sends it (one flat JSON object). Its
 * branding part is AppConfig2 (getInfo) and its login, navigation, language and legal settings are
 * AppConfig3 (getSettings); both read the same object.
 * Local flags (e.g. 13 = resources downloaded) are kept in the same JSON under "flags", so saving
 * toString() keeps them; equals ignores them.
 */
public class AppConfig extends JsonModel {

    private static final String FLAGS = "flags";

    private final JSONObject json;
    private final AppConfig2 info;
    private final AppConfig3 settings;
    private final GalleryImageList galleryImages;
    private final BackgroundSettings backgroundSettings;
    private final AdBanner adBanner;
    private final FeatureList features;
    private final ProfileFieldList profileFields;
    private final UserSegmentList userSegments;
    private final List<ProfileFieldSettings> fieldSettings = new ArrayList<>();
    private final ProfileRequirementList profileRequirements;
    private final ProfileFieldList fieldFilters;
    private final GroupList userGroups;
    private final List<Location> locations = new ArrayList<>();

    public AppConfig(JSONObject json) {
        super(json.toString());
        this.json = json;
        info = new AppConfig2(json);
        settings = new AppConfig3(json);
        galleryImages = new GalleryImageList(JsonUtils.getJSONArray(json, "gallery_images"));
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

    public String getId() {
        return JsonUtils.getString(json, "id");
    }

    public String getName() {
        return info.getAppName() != null ? info.getAppName() : "";
    }

    /** Time of the last change, in ms; 0 when not given. */
    public long getTimestamp() {
        return JsonUtils.getLong(json, "timestamp", 0);
    }

    /** The level (platform, domain, organisation) this config belongs to. */
    public Level getLevel() {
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

    public AppConfig2 getInfo() {
        return info;
    }

    public AppConfig3 getSettings() {
        return settings;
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
        UserSegmentList sections = new UserSegmentList();
        for (UserSegment segment : userSegments) {
            if (segment.countMatchingUsers(user) > 0) {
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
        return settings.getLangs().size() > 1;
    }

    public boolean supportsLanguage(String code) {
        for (Language language : settings.getLangs()) {
            if (language.hasCode(code)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasFlag(int flag) {
        JSONArray flags = JsonUtils.getJSONArray(json, FLAGS);
        for (int i = 0; i < flags.length(); i++) {
            if (flags.optInt(i, -1) == flag) {
                return true;
            }
        }
        return false;
    }

    /** Adds the flag to this config's JSON, so toString (what is saved) carries it. */
    public void setFlag(int flag) {
        if (hasFlag(flag)) {
            return;
        }
        try {
            json.put(FLAGS, JsonUtils.getJSONArray(json, FLAGS).put(flag));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Same splash, gallery and background as the other config (the resources a download fetches). */
    public boolean hasSameResources(AppConfig other) {
        for (String key : new String[]{"splash_url", "splash_gif_url", "gallery_images", "background"}) {
            if (!String.valueOf(json.opt(key)).equals(String.valueOf(other.json.opt(key)))) {
                return false;
            }
        }
        return true;
    }

    /** True when this config has not had the work marked by the flag done for it yet. */
    public boolean needsRestart(int flag) {
        return !hasFlag(flag);
    }

    @Override
    public String toString() {
        return json.toString();
    }

    private String contentJson() {
        try {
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
        return contentJson().equals(((AppConfig) o).contentJson());
    }

    @Override
    public int hashCode() {
        return contentJson().hashCode();
    }
}
