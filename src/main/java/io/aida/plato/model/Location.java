package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * A place (a region a user belongs to, or a home location). Two locations are the same place when
 * their ids are equal.
 */
public class Location extends JsonModel {

    private final String id;
    private final String name;
    private final String address;
    private final Double latitude;
    private final Double longitude;

    public Location(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        name = JsonUtils.getString(json, "name", "");
        address = JsonUtils.getString(json, "address", "");
        // "lat"/"lng", the names the app writes a home location under (EditProfileFragment.saveProfile)
        latitude = JsonUtils.getDouble(json, "lat");
        longitude = JsonUtils.getDouble(json, "lng");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Location)) return false;
        return id != null ? id.equals(((Location) o).id) : super.equals(o);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : super.hashCode();
    }
}
