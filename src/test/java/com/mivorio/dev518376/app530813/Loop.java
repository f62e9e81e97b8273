/*
 * Polls the condition up to 200 times, each time sleeping 10 ms and then running everything queued
 * on the paused main looper, and fails with "timed out" if it still does not hold.
 */
package com.mivorio.dev518376.app530813;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the paused main looper until work done on other threads has come back to it. */
final class Loop {

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
