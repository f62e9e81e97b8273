/*
 * Supplies an empty class under the platform's package so the test runtime can load its wallpaper
 * shadow; getCropHints returns a new, empty array on every call.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class, which SDK 35 lacks, and
 * cannot load without it; this empty one lets WallpaperManager run in the tests.
 */
public final class WallpaperDescription {

    public SparseArray<Rect> getCropHints() {
        return new SparseArray<>();
    }
}
