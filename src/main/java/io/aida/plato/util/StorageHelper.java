package io.aida.plato.util;

import android.content.Context;

import io.aida.plato.Level;

import java.io.File;
import java.io.IOException;

/**
 * Folders of a level's downloaded branding.
 */
public class StorageHelper {

    /**
     * The splash images of a level: they are downloaded with the level's other resources.
     */
    public static File splashDirectory(Context context, Level level) throws IOException {
        return FileUtils.getResourceDirectory(context, level);
    }
}
