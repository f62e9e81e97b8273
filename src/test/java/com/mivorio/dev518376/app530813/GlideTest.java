/*
 * Robolectric tests of the app's Glide targets. The first loads a bundled asset into a
 * ColorMatrixImageTarget and runs the main looper until the view holds a SquaringDrawable around a
 * full-colour bitmap. The second calls the target's callbacks by hand with recording drawables. It
 * checks that each drawable is filtered, that a new matrix brings a new filter, and that onStop
 * and onStart stop and restart the photo. The third checks that RequestTargetWrapper keeps its
 * request in a RequestHolder and that getSize reports Integer.MIN_VALUE before throwing.
 */
package com.mivorio.dev518376.app530813;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.PixelFormat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SquaringDrawable;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlideTest {

    /** A drawable that records its filter and whether it runs. */
    static class RecordingDrawable extends GlideDrawable {
        /**
         * Last filter handed to setColorFilter; it stays null until the target applies one, which
         * the assertNotNull checks rely on.
         */
        ColorFilter filter;
        boolean running;

        /**
         * Every instance reports itself animated, so the running checks below see whether the
         * target starts and stops an animated resource.
         */
        @Override public boolean isAnimated() { return true; }
        @Override public void setLoopCount(int loopCount) { }
        @Override public void start() { running = true; }
        @Override public void stop() { running = false; }
        @Override public boolean isRunning() { return running; }
        @Override public void draw(Canvas canvas) { }
        @Override public void setAlpha(int alpha) { }
        @Override public void setColorFilter(ColorFilter colorFilter) { filter = colorFilter; }
        @Override public int getOpacity() { return PixelFormat.OPAQUE; }
    }

    @Test
    public void glideDecodesWithTheModulesFormatIntoASquareFilteredTarget() throws Exception {
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Gives the view a real 100 by 104 size before loading; the test expects this nearly
        // square view to end up holding a SquaringDrawable.
        view.layout(0, 0, 100, 104);
        Glide.with(RuntimeEnvironment.getApplication()).load("file:///android_asset/Gallery73166/gallery_0/red.jpg")
                .into(new ColorMatrixImageTarget(view, new ColorMatrix()));
        // Glide decodes off the main thread and posts the result back, so the paused looper must
        // be run until the drawable lands.
        Loop.until(() -> view.getDrawable() != null);
        assertTrue(view.getDrawable() instanceof SquaringDrawable);
        Bitmap photo = ((GlideBitmapDrawable) view.getDrawable().getCurrent()).getBitmap();
        // Glide 3 decodes to RGB_565 by default, so ARGB_8888 shows that the configured decode
        // format was used.
        assertEquals(Bitmap.Config.ARGB_8888, photo.getConfig());
    }

    @Test
    public void targetFiltersPlaceholderAndPhotoReFiltersAndRunsThePhoto() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        ColorMatrixImageTarget target = new ColorMatrixImageTarget(view, grey);
        RecordingDrawable placeholder = new RecordingDrawable();
        target.onLoadStarted(placeholder);
        assertSame(placeholder, view.getDrawable());
        assertNotNull(placeholder.filter);

        RecordingDrawable photo = new RecordingDrawable();
        target.onResourceReady(photo, null);
        ColorFilter first = photo.filter;
        assertNotNull(first);
        assertTrue(photo.running);
        // assertNotSame compares identity, so the target must build a fresh filter for the new
        // matrix and hand it to the current drawable.
        target.setColorMatrix(new ColorMatrix());
        assertNotSame(first, photo.filter);
        assertSame(photo, view.getDrawable());

        target.onStop();
        assertFalse(photo.running);
        target.onStart();
        assertTrue(photo.running);
    }

    @Test
    public void wrapperKeepsItsRequestInTheHolderAndRefusesToBeSized() {
        RequestHolder holder = new RequestHolder();
        RequestTargetWrapper<Object> target = new RequestTargetWrapper<>(holder);
        // Every method of this proxy returns null, which is enough for a request that is only
        // stored and compared; a method with a primitive result would throw NullPointerException.
        Request request = (Request) Proxy.newProxyInstance(Request.class.getClassLoader(),
                new Class<?>[]{Request.class}, (proxy, method, args) -> null);
        target.setRequest(request);
        assertSame(request, holder.getRequest());
        assertSame(request, target.getRequest());

        int[] size = new int[2];
        try {
            // The sizes are checked in the catch block, so the callback must already have run with
            // Integer.MIN_VALUE for both sides when getSize throws IllegalArgumentException.
            target.getSize((width, height) -> { size[0] = width; size[1] = height; });
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(Integer.MIN_VALUE, size[0]);
            assertEquals(Integer.MIN_VALUE, size[1]);
        }
    }
}
