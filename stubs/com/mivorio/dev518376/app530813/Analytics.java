// Stand-in for the analytics service, which is not part of this app and is not rebuilt here: it
// only logs each event.
package com.mivorio.dev518376.app530813;

import android.util.Log;

public final class Analytics {

    private Analytics() {
    }

    public static void trackEvent(String type, String action) {
        Log.i("Analytics", type + ": " + action);
    }

    public static void trackEvent(String type, String action, String label) {
        Log.i("Analytics", type + ": " + action + " (" + label + ")");
    }
}
