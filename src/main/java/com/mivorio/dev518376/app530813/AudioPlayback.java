/*
 * Groups, as a nested enum, the playback states an audio service reports; the holder class itself
 * cannot be instantiated.
 */
package com.mivorio.dev518376.app530813;

public final class AudioPlayback {

    private AudioPlayback() {
    }

    /** The state an audio service reports. */
    public enum State {
        Playing,
        Paused,
        Stopped
    }
}
