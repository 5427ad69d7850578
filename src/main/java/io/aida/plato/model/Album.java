/*
 * Builds an album from a JSON object, keeping the raw text in the base class and reading id,
 * title, kind (0 when absent), cover and gallery items. Callers can find an item's position or
 * take the items ranked at or above a given item.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Album extends RankableBase<Album> {
    private final String id;
    private final String title;
    private final int kind;
    private final Cover cover;
    private final GalleryItemList galleryItems;

    public Album(JSONObject json) {
        super(json.toString());
        this.id = JsonUtils.getString(json, "id");
        this.title = JsonUtils.getString(json, "title");
        this.kind = JsonUtils.getInt(json, "kind", 0);
        this.cover = new Cover(JsonUtils.getJSONArray(json, "cover"));
        this.galleryItems = new GalleryItemList(JsonUtils.getJSONArray(json, "gallery_items"));
    }

    public String getId() {
        return id;
    }

    public int getKind() {
        return kind;
    }

    public String getTitle() {
        return title;
    }

    public GalleryItemList getGalleryItems() {
        return galleryItems;
    }

    public Cover getCover() {
        return cover;
    }


    /**
     * Returns the first position whose item is equal by equals; an item that is not found also
     * gives 0, the same as the first position.
     */
    public int indexOfItem(GalleryItem item) {
        for (int i = 0; i < galleryItems.size(); i++) {
            if (galleryItems.get(i).equals(item)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Keeps list order and includes the given item itself; e.g. ranks 1, 3, 2 taken from an item
     * of rank 2 give the items ranked 3 and 2.
     */
    public GalleryItemList itemsFrom(GalleryItem item) {
        GalleryItemList list = new GalleryItemList();
        for (GalleryItem galleryItem : galleryItems) {
            if (galleryItem.getRank() >= item.getRank()) {
                list.add(galleryItem);
            }
        }
        return list;
    }

    @Override
    public int getRank() {
        return 0;
    }
}
