/*
 * Tests the static pause-tracking state of InterstitialHelperBase's audio receiver, and the URI
 * decoding that bit 8 of a flag word switches on.
 */
package com.mivorio.dev518376.app530813;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Sends the state under the empty extra name, in an intent with an empty action, straight to a
     * new receiver instance.
     */
    private static void broadcast(String state) {
        new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("").putExtra("", state));
    }

    @Test
    public void audioReceiverKeepsOnlyTheFirstPauseWhileAwaitingIt() {
        AudioItem before = new AudioItem();
        // The receiver keeps its state in static fields, so the test sets them directly before
        // broadcasting.
        InterstitialHelperBase.savedAudioItem = before;
        InterstitialHelperBase.awaitingPause = true;
        broadcast("Playing");
        assertTrue(InterstitialHelperBase.awaitingPause);
        assertSame(before, InterstitialHelperBase.savedAudioItem);

        // The state and the item share the extra name "", so a pause carries no item.
        broadcast("Paused");
        assertFalse(InterstitialHelperBase.awaitingPause);
        assertNull(InterstitialHelperBase.savedAudioItem);

        // Once awaitingPause is false, a further pause leaves the saved item alone.
        InterstitialHelperBase.savedAudioItem = before;
        broadcast("Paused");
        assertSame(before, InterstitialHelperBase.savedAudioItem);
    }

    @Test
    public void bit8DecidesWhetherAUriIsDecoded() {
        assertTrue(FlagUtils.hasFlag(12));
        assertFalse(FlagUtils.hasFlag(4));
        Uri uri = Uri.parse("tel:555%200100");
        // 5432 is 4096+1024+256+32+16+8, so bit 8 is set and %20 is decoded; 5383 is
        // 4096+1024+256+4+2+1, so bit 8 is clear and the same Uri instance comes back.
        assertEquals("tel:555 0100", UriRewriter.applyFlags(uri, 5432).toString());
        assertSame(uri, UriRewriter.applyFlags(uri, 5383));
    }
}
