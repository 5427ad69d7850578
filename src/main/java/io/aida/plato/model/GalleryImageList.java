/*
 * Keeps gallery images sorted by their own compareTo, whether the list is built from a collection
 * or from a JSON array. loadCachedImages narrows the list to images whose files already exist in
 * the level's gallery directory. It maps each image to a file through getFileName, so the name on
 * disk and that method must agree.
 */
package io.aida.plato.model;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import io.aida.plato.Level;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class GalleryImageList extends ArrayList<GalleryImage> {

    public GalleryImageList() {

    }

    public GalleryImageList(Collection<? extends GalleryImage> items) {
        super(items);
        // Sorting here means every list made from a collection, including the one loadCachedImages
        // returns, comes out ordered.
        Collections.sort(this);
    }

    public GalleryImageList(JSONArray arr) {
        for (int i = 0, m = arr.length(); i < m; i++) {
            add(new GalleryImage(JsonUtils.getJSONObject(arr, i)));
        }
        Collections.sort(this);
    }

    public GalleryImageList loadCachedImages(Context context, Level level) {
        // get images that are currently cached locally (FileDownloadTask saves them in the gallery directory)
        File cacheDir;
        try {
            cacheDir = FileUtils.getGalleryDirectory(context, level);
        } catch (IOException e) {
            // When the gallery directory can't be obtained, no image counts as cached and an empty
            // list is returned.
            return new GalleryImageList();
        }

        List<GalleryImage> cachedImages = new ArrayList<GalleryImage>();
        for (GalleryImage image: this) {
            // An image without a URL has no file name and is never cached.
            if (image.getFileName() == null) continue;
            File img = new File(cacheDir, image.getFileName());
            if (img.exists())
                cachedImages.add(image);
        }
        return new GalleryImageList(cachedImages);
    }
}
