// Stand-in for the ad service, which is not part of this app and is not rebuilt here: it shows
// no ad and leaves the layout as it is.
package com.mivorio.dev518376.app530813;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

public final class AdHelper {

    private AdHelper() {
    }

    public static void loadBannerAd(Activity activity, LinearLayout layout, AdConfig.Position position) {
        Log.d("AdHelper", "No ad service: banner " + position + " left empty");
    }
}
