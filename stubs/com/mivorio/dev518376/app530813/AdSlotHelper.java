// Stand-in for the ad service's slot lookup, which is not part of this app: every screen gets
// the first slot.
package com.mivorio.dev518376.app530813;

import android.app.Activity;

public final class AdSlotHelper {

    private AdSlotHelper() {
    }

    public static int getAdSlot(Activity activity) {
        return 0;
    }
}
