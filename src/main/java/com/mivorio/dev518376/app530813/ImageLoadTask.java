/*
 * Loads one asset image for a view in two steps. On a background thread, doInBackground opens and
 * decodes the asset and stores the drawable in the shared ImageLoader cache. Back on the main
 * thread, onPostExecute shows it only if the view still exists and its tag still equals the asset
 * path. The caller must tag the view with the path before starting the task, as
 * PhotoViewerFragment does.
 */
package com.mivorio.dev518376.app530813;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes one asset photo off the main thread into the ImageLoader's cache, and shows it in the
 * view unless the view has been tagged with another path in the meantime.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    /**
     * Weak, so a task that outlives its screen does not keep the view alive; a collected view just
     * skips the display step.
     */
    private final WeakReference<ImageView> viewReference;
    private final String assetPath;
    private final Context context;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.viewReference = new WeakReference<>(view);
        this.assetPath = assetPath;
        // The application context is kept instead of the view's, which may be an activity, so
        // decoding does not hold a screen.
        this.context = view.getContext().getApplicationContext();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream input = context.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            // decodeStream gives null for bytes it cannot decode; then nothing is cached and
            // nothing is shown.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // Cached even when the view has moved on to another path, so the next load of this
            // path is served at once.
            ImageLoader.with(context).put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewReference.get();
        if ((drawable != null) && (view != null) && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
