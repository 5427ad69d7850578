/*
 * Holds one company, parsed from a JSON object in the constructor: text fields, coordinates, logo
 * and cover images, products, documents and categories. images merges an uploaded single URL and a
 * listed URL array into one Cover. Every field is set once, except the users list, which starts
 * empty and changes through the list getUsers returns.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.List;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A company; users who list it add themselves to its user list when they are parsed. "logo" and
 * "cover" are arrays of image URLs; an uploaded file ("logo_url", "cover_url") comes first.
 */
public class Company extends JsonModel {

    private final String id;
    private final String name;
    private final String description;
    private final String about;
    private final String website;
    private final String email;
    private final String phone;
    private final String address;
    private final String rating;
    private final Double latitude;
    private final Double longitude;
    private final Cover logo;
    private final Cover cover;
    private final Album products;
    private final DocumentCollection documents;
    private final CategoryCollection categories;
    private final List<User> users = new ArrayList<>();

    public Company(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        name = JsonUtils.getString(json, "name");
        // Unlike id and name, these optional text fields take "" as their default when the key is
        // missing.
        description = JsonUtils.getString(json, "description", "");
        about = JsonUtils.getString(json, "about", "");
        website = JsonUtils.getString(json, "website", "");
        email = JsonUtils.getString(json, "email", "");
        phone = JsonUtils.getString(json, "phone", "");
        address = JsonUtils.getString(json, "address", "");
        rating = JsonUtils.getString(json, "rating", "");
        latitude = JsonUtils.getDouble(json, "latitude");
        longitude = JsonUtils.getDouble(json, "longitude");
        logo = images(json, "logo");
        cover = images(json, "cover");
        // A missing "products" object still yields an Album, built from an empty object.
        products = new Album(JsonUtils.getJSONObject(json, "products", new JSONObject()));
        documents = new DocumentCollection(JsonUtils.getJSONArray(json, "documents"));
        categories = new CategoryCollection(JsonUtils.getJSONArray(json, "categories"));
    }

    /**
     * Puts the uploaded URL first, e.g. logo_url "a.png" and logo ["b.png", "c.png"] give a Cover
     * of a.png, b.png, c.png; an empty logo_url adds nothing. Elements are copied as they are, and
     * Cover keeps only those its getString turns into a non-null URL.
     */
    private static Cover images(JSONObject json, String key) {
        JSONArray urls = new JSONArray();
        String uploaded = JsonUtils.getString(json, key + "_url", "");
        if (!uploaded.isEmpty()) {
            urls.put(uploaded);
        }
        JSONArray listed = JsonUtils.getJSONArray(json, key);
        for (int i = 0; i < listed.length(); i++) {
            urls.put(listed.opt(i));
        }
        return new Cover(urls);
    }

    public String getId() {
        return id;
    }

    public String getAbout() {
        return about;
    }

    public String getWebsite() {
        return website;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The average rating as the platform gives it, e.g. "4.5"; empty when unrated.
     */
    public String getRating() {
        return rating;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Cover getLogo() {
        return logo;
    }

    /**
     * The first logo image, or null.
     */
    public String getLogoUrl() {
        // Depends on the uploaded-first order from images, so an uploaded logo comes ahead of the
        // listed ones.
        return logo.isEmpty() ? null : logo.getImages().get(0);
    }

    public Cover getCover() {
        return cover;
    }

    /**
     * Returns the same Cover as getCover, so the gallery and the cover are one image list.
     */
    public Cover getGallery() {
        return cover;
    }

    public Album getProducts() {
        return products;
    }

    public DocumentCollection getDocuments() {
        return documents;
    }

    public CategoryCollection getCategories() {
        return categories;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * This is the live list, not a copy, so adding to it changes this company's users.
     */
    public List<User> getUsers() {
        return users;
    }
}
