/*
 * Reads the deprecated and minimum version numbers from JSON, each zero when missing, and tests a
 * given version against them. With minimum 5, version 4 is below it and version 5 is not.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class VersionInfo extends JsonModel {
    private final int deprecatedVersion, minimumVersion;

    public VersionInfo(JSONObject response) {
        super(response.toString());
        deprecatedVersion = JsonUtils.getInt(response, "deprecated_version", 0);
        minimumVersion = JsonUtils.getInt(response, "minimum_version", 0);
    }

    public boolean isBelowMinimumVersion(int version) {
        return version < minimumVersion;
    }

    public boolean isDeprecatedVersion(int version) {
        return version < deprecatedVersion;
    }
}
