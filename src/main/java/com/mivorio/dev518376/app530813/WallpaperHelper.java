/*
 * Answers wallpaper capability questions with fixed values: set-picture-as is always supported and
 * the fallback is never available. showFallback starts the system's set-wallpaper picker from the
 * given activity.
 */
package com.mivorio.dev518376.app530813;

import android.app.Activity;
import android.content.Intent;

/**
 * How a photo becomes the wallpaper here: through the "set picture as" chooser. This app has no
 * wallpaper screen of its own to fall back on; showFallback opens the system's picker.
 */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    public static boolean supportsSetPictureAs() {
        return true;
    }

    public static boolean isFallbackAvailable() {
        return false;
    }

    public static void showFallback(Activity activity) {
        // Throws ActivityNotFoundException when no app handles ACTION_SET_WALLPAPER.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
