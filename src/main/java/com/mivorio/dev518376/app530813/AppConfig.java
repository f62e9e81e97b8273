/*
 * Holds the page extra key and the wallpaper switch, and turns links into started intents. openUrl
 * views any URL from any context, and createIntent picks send-to for message schemes. openAppUri
 * reads an app link's host as a screen class in this package, checks that the screen is declared,
 * and starts it through ActivityLauncher.
 */
package com.mivorio.dev518376.app530813;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * App-wide settings and the ways links leave the web screen.
 */
public final class AppConfig {

    /** The extra that names the asset page a screen opens at. */
    public static final String NAVIGATION_PAGE = "com.mivorio.dev518376.app530813.NAVIGATION_PAGE";

    /**
     * Fixed at false, so isWallpaperDisabled always reports the wallpaper feature as enabled.
     */
    private static final boolean WALLPAPER_DISABLED = false;

    private AppConfig() {
    }

    public static boolean isWallpaperDisabled() {
        return WALLPAPER_DISABLED;
    }

    public static void openUrl(Context context, String url) throws ActivityNotFoundException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an activity, such as the application one, can start an activity
        // only as a new task. The caller gets ActivityNotFoundException when no app handles the
        // URL.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * sms and smsto links become a message to that number; other links are viewed.
     */
    public static Intent createIntent(Uri uri, String scheme) {
        String action = ("sms".equals(scheme) || "smsto".equals(scheme)) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW;
        return new Intent(action, uri);
    }

    /**
     * Opens the screen that an app URI names, mivorio://ScreenClass or mivorio://ScreenClass/page,
     * handing the path on as the navigation page. False when the app has no such screen.
     */
    public static boolean openAppUri(Activity activity, Uri uri) {
        ComponentName screen = new ComponentName(activity, activity.getPackageName() + "." + uri.getHost());
        try {
            activity.getPackageManager().getActivityInfo(screen, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent intent = new Intent().setComponent(screen);
        String page = uri.getPath();
        if ((page != null) && !page.isEmpty()) {
            intent.putExtra(NAVIGATION_PAGE, page);
        }
        ActivityLauncher.start(activity, intent);
        return true;
    }
}
