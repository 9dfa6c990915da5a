// Stand-in for the Fabric SDK's entry class (not available here): only the members this project calls. Fabric
// starts once; later with() calls keep the first kits.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static List<Kit> kits;
    private static Context context;

    public static synchronized void with(Context ctx, Kit... startKits) {
        if (kits != null) {
            return;
        }
        context = ctx;
        kits = new ArrayList<Kit>(Arrays.asList(startKits));
    }

    public static synchronized boolean isInitialized() {
        return kits != null;
    }

    /** The started kit of this type, or null when Fabric has not started or got no such kit. */
    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        // Before with(), this gives null; the real Fabric throws IllegalStateException instead.
        if (kits != null) {
            for (Kit kit : kits) {
                if (type.isInstance(kit)) {
                    return type.cast(kit);
                }
            }
        }
        return null;
    }

    /** Stand-in only: the context Fabric was started with, null before. */
    public static synchronized Context getContext() {
        return context;
    }

    /** Stand-in only: a test calls this so Fabric counts as never started. */
    public static synchronized void reset() {
        kits = null;
        context = null;
    }
}
