// Stand-in for the ad service's settings, which are not part of this app: only the banner
// positions that the screens name.
package com.mivorio.dev518376.app530813;

public final class AdConfig {

    private AdConfig() {
    }

    public enum Position {
        CONTENT
    }
}
