/*
 * Starts one screen from another by handing the intent to the given activity's startActivity, so
 * every screen switch goes through this single call.
 */
package com.mivorio.dev518376.app530813;

import android.app.Activity;
import android.content.Intent;

/**
 * The one place the screens start each other from.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
