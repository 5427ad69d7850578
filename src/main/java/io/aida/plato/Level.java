/*
 * Identifies one organisation by its platform, domain and organisation ids, and derives from them
 * the server URLs, storage keys and config store for it. The URL builders start from
 * AppConfig.baseUrl and nest the ids as platforms/p/domains/d/organisations/o, optionally followed
 * by a feature selection and a path. Instances are immutable and compare equal when all three ids
 * match. They are written to and read from a Parcel as a three-element string array.
 */
package io.aida.plato;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.util.StringUtils;

public class Level implements Parcelable {

    private final String platformId;
    private final String domainId;
    private final String organisationId;

    public static Level of(String platformId, String domainId, String organisationId) {
        return new Level(platformId, domainId, organisationId);
    }

    private Level(String platformId, String domainId, String organisationId) {
        this.platformId = platformId;
        this.domainId = domainId;
        this.organisationId = organisationId;
    }

    private Level() {
        throw new RuntimeException("Why call me, eh, why??");
    }

    public String getOrganisationIdValue() {
        return organisationId;
    }

    /**
     * Each call returns a new AppConfigLoader bound to this level; AppConfig.getLaunchActivity
     * calls load() on it.
     */
    public AppConfigLoader openStore(Context context) {
        return new AppConfigLoader(context, this);
    }

    public String getOrganisationUrl() {
        return buildOrganisationUrl();
    }

    private String buildOrganisationUrl() {
        // With baseUrl B and ids p, d and o, this gives
        // B/platforms/p/domains/d/organisations/o.json.
        return String.format(AppConfig.baseUrl + "/platforms/%s/domains/%s/organisations/%s.json", platformId, domainId, organisationId);
    }

    public String getJsonUrl(String featureSelectionId, String path) {
        return getUrl(featureSelectionId, path) + ".json";
    }

    public String getJsonUrl(String path) {
        return getUrl(null, path) + ".json";
    }

    // Without a feature selection the path hangs directly off the organisation
    public String getUrl(String featureSelectionId, String path) {
        // Example: getUrl("f1", "sessions") gives
        // B/platforms/p/domains/d/organisations/o/feature_selections/f1/sessions, while a null or
        // empty id gives B/platforms/p/domains/d/organisations/o/sessions. path is spliced into
        // the format pattern itself, so it must not contain % characters.
        if (StringUtils.isEmpty(featureSelectionId)) {
            return String.format(AppConfig.baseUrl + "/platforms/%s/domains/%s/organisations/%s/" + path, platformId, domainId, organisationId);
        }
        return String.format(AppConfig.baseUrl + "/platforms/%s/domains/%s/organisations/%s/feature_selections/%s/" + path, platformId, domainId, organisationId,
                featureSelectionId);
    }

    public String getPublishedUrl(String featureSelectionId, String path, String before, String after, String count) {
        // Arguments are passed in after, before, count order to match the query. For example,
        // before "b", after "a" and count "10" yield .../published.json?after=a&before=b&count=10,
        // and a null value is written as the text null.
        return String.format(getUrl(featureSelectionId, path) + "/published.json?after=%s&before=%s&count=%s", after, before, count);
    }

    public String getDraftsUrl(String featureSelectionId, String path, String before, String after, String count) {
        // Same query layout as getPublishedUrl, ending in /drafts.json instead.
        return String.format(getUrl(featureSelectionId, path) + "/drafts.json?after=%s&before=%s&count=%s", after, before, count);
    }

    public String getPrefixedKey(String key) {
        // The prefix includes no id, so every Level gives the same result: "token" becomes
        // "organisation_token".
        return "organisation_" + key;
    }

    public String getPath() {
        // Relative, without the platform segment or a leading slash, for example
        // domains/d/organisations/o.
        return "domains/" + domainId + "/organisations/" + organisationId;
    }

    /**
     * Raw Creator: createFromParcel and newArray delegate to the typed helpers, which rebuild a
     * Level through the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        public Level fromParcel(Parcel in)
        {
            return new Level(in);
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        public Level[] newArrayOf(int size) {
            return new Level[size];
        }

        @Override
        public Object[] newArray(int size) {
            return newArrayOf(size);
        }
    };

    public Level(Parcel in) {
        // Reads the three ids in the order writeToParcel writes them; the array length must stay 3
        // to match the written array.
        String[] values = new String[3];
        in.readStringArray(values);
        this.platformId = values[0];
        this.domainId = values[1];
        this.organisationId = values[2];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{platformId, domainId, organisationId});
    }

    @Override
    public String toString() {
        return "Level{platformId='" + platformId + "', domainId='" + domainId + "', organisationId='" + organisationId + "'}";
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getOrganisationId() {
        return organisationId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            Level other = (Level) o;
            // Compares the three ids field by field, so they must be non-null here. Plato uses
            // this to test a selected level against AppConfig.defaultLevel.
            if (!platformId.equals(other.platformId)) {
                return false;
            }
            if (!domainId.equals(other.domainId)) {
                return false;
            }
            return organisationId.equals(other.organisationId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same three ids as equals, so equal levels hash alike, for example when used
        // as map keys.
        return (platformId.hashCode() * 31 + domainId.hashCode()) * 31 + organisationId.hashCode();
    }

    public String getIdKey() {
        return "organisation_id";
    }
}
