package io.aida.plato.util;

import android.content.Context;
import android.graphics.Bitmap;

import io.aida.plato.Level;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Where the app keeps its files: one folder per level under the app's files folder
 * ("domains/d/organisations/o", Level.getPath()), with sub-folders for downloaded gallery images,
 * downloaded resources (backgrounds, splash images) and the user's own pictures.
 */
public class FileUtils {

    private static File directory(File parent, String name) throws IOException {
        File directory = new File(parent, name);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        return directory;
    }

    private static File getLevelDirectory(Context context, Level level) throws IOException {
        return directory(context.getFilesDir(), level.getPath());
    }

    /**
     * Creates the level's folders.
     */
    public static void prepareDirectories(Context context, Level level) throws IOException {
        getGalleryDirectory(context, level);
        getResourceDirectory(context, level);
        getImageDirectory(context, level);
    }

    /**
     * The app's data file (not per level).
     */
    public static File getDataFile(Context context) {
        return new File(context.getFilesDir(), "data/plato.data");
    }

    /**
     * Downloaded gallery (image rotation) images.
     */
    public static File getGalleryDirectory(Context context, Level level) throws IOException {
        return directory(getLevelDirectory(context, level), "gallery");
    }

    /**
     * The cached gallery images: the same folder as getGalleryDirectory, where they are downloaded.
     */
    public static File getImageCacheDir(Context context, Level level) throws IOException {
        return getGalleryDirectory(context, level);
    }

    /**
     * Downloaded resources of the level: background and splash images.
     */
    public static File getResourceDirectory(Context context, Level level) throws IOException {
        return directory(getLevelDirectory(context, level), "resources");
    }

    /**
     * Where the cached splash image is read from: the resource folder it is downloaded to.
     */
    public static File getCacheDir(Context context, Level level) throws IOException {
        return getResourceDirectory(context, level);
    }

    /**
     * The level's folder in the app's internal cache (downloaded documents).
     */
    public static File getInternalCacheFolder(Context context, Level level) throws IOException {
        return directory(context.getCacheDir(), level.getPath());
    }

    /**
     * Pictures the user takes or picks (profile photo).
     */
    public static File getImageDirectory(Context context, Level level) throws IOException {
        return directory(getLevelDirectory(context, level), "images");
    }

    /**
     * A new empty file for a picture in the image folder.
     */
    public static File createImageFile(Context context, Level level) throws IOException {
        File file = new File(getImageDirectory(context, level), UUID.randomUUID().toString() + ".png");
        file.createNewFile();
        return file;
    }

    public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Cannot write " + file);
            }
        } finally {
            out.close();
        }
    }
}
