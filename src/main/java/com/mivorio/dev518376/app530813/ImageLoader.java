/*
 * Keeps one app-wide LRU cache of decoded asset drawables, created on the first call to with. load
 * answers from the cache or starts the caller's ImageLoadTask, and that task fills the cache
 * through put when its decode finishes.
 */
package com.mivorio.dev518376.app530813;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

/**
 * Loads asset photos through a memory cache shared by the whole app.
 */
public final class ImageLoader {

    /**
     * Created lazily under the class lock in with; only the first context passed in is used to
     * build it.
     */
    private static ImageLoader instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageLoader(Context context) {
        // Sized in kilobytes: an eighth of the memory class of this device's apps.
        int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // Both the capacity and each entry's size are in kilobytes. A memory class of 64 MB gives
        // 64 * 1024 / 8 = 8192 KB, and a 96 x 96 ARGB bitmap of 36864 bytes counts as 36.
        cache = new LruCache<String, BitmapDrawable>(memoryClass * 1024 / 8) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageLoader with(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * Returns the cached drawable of the asset at once. Otherwise the task is started to load it,
     * and null is returned.
     */
    public BitmapDrawable load(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            // An AsyncTask can run only once, so each call needs a fresh task. A miss while a load
            // of the same path is still running starts a second decode.
            task.execute();
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
