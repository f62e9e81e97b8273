/*
 * Static, package-visible fields shared by every subclass hold one receiver, one broadcast manager
 * and a saved AudioItem. The receiver watches audio service broadcasts and, when the reported
 * playback state is Paused while awaitingPause is set, stores the intent's AudioItem and clears
 * the flag. Other actions and states are ignored.
 */
package com.mivorio.dev518376.app530813;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {

    static AudioServiceReceiver audioReceiver;
    static LocalBroadcastManager broadcastManager;
    static AudioItem savedAudioItem;
    static boolean awaitingPause;

    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                switch (AudioPlayback.State.valueOf(intent.getStringExtra(""))) {
                    case Paused:
                        // Only the first pause after awaitingPause is raised is captured; clearing
                        // the flag keeps later pauses from replacing savedAudioItem.
                        if (awaitingPause) {
                            savedAudioItem = (AudioItem) intent.getParcelableExtra("");
                            awaitingPause = false;
                            return;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
