// Stand-in for Fabric (io.fabric.sdk.android, not served by any registry): it keeps the kits the app sets up.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the kits set up with {@link #with}, so a kit's static calls can find its instance.
 */
public class Fabric {

    private static final List<Kit> kits = new ArrayList<>();

    public static synchronized void with(Context context, Kit... newKits) {
        for (Kit kit : newKits) {
            kits.add(kit);
        }
    }

    /** The last kit of this type that was set up, or null before {@link #with}. */
    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        for (int i = kits.size() - 1; i >= 0; i--) {
            if (type.isInstance(kits.get(i))) {
                return type.cast(kits.get(i));
            }
        }
        return null;
    }
}
