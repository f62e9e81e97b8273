/*
 * Exercises the launcher gallery end to end on Robolectric. Each test starts Gallery73166 from the
 * manifest's launch intent, then checks the toolbar and menu, the grid of asset thumbnails, a tap
 * that opens the pager, or the context menu's share and set-as-wallpaper entries. The wallpaper
 * tests cover the storage permission request, the rationale dialog, the copy into the pictures
 * folder, and the direct set when no chooser can start. Started activities are read from the
 * shadow's queue in order, so each getNextStartedActivity call consumes one intent.
 */
package com.mivorio.dev518376.app530813;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * The wallpaper copy into shared storage needs this permission, so those tests either grant it
     * or expect it to be requested.
     */
    private static final String STORAGE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private static Gallery73166 startGallery() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails at once if the manifest's launcher is no longer the gallery, before any test
        // relies on that class.
        assertEquals(Gallery73166.class.getName(), launcher.getComponent().getClassName());
        Gallery73166 gallery = Robolectric.buildActivity(Gallery73166.class, launcher).setup().get();
        // Drains posted work so the grid is laid out and the menu built before the tests read
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    @Test
    public void launcherOpensWithTitleAndOffersWebScreen() {
        Gallery73166 gallery = startGallery();
        Toolbar toolbar = (Toolbar) gallery.findViewById(R.id.toolbar);
        assertEquals("Photos", toolbar.getTitle().toString());

        // The current screen is left out of the menu, so the gallery's first item is the web
        // screen.
        MenuItem website = toolbar.getMenu().getItem(0);
        assertEquals("Website", website.getTitle().toString());
        toolbar.getMenu().performIdentifierAction(website.getItemId(), 0);
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Website645936.class.getName(), started.getComponent().getClassName());
        Website645936 web = Robolectric.buildActivity(Website645936.class, started).setup().get();
        assertEquals("Website", ((Toolbar) web.findViewById(R.id.toolbar)).getTitle().toString());

        // Up is offered everywhere but on the home screen, and goes home.
        assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // The web screen shows Up, while the home screen, first in the parent array, does not.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, web.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        web.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent home = shadowOf(web).getNextStartedActivity();
        assertEquals(Gallery73166.class.getName(), home.getComponent().getClassName());
        // Up must reuse the existing home screen, which the CLEAR_TOP flag set by openScreen
        // provides.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void gridShowsOneSquareThumbnailPerEntryDecodedFromAssets() throws Exception {
        Gallery73166 gallery = startGallery();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        // gridDropsItsAdapterWhenDetached depends on the grid being this subclass.
        assertTrue(grid instanceof DetachingRecyclerView);
        String[] entries = gallery.getResources().getStringArray(R.array.Gallery73166_photo_index_files);
        // Every entry must be laid out at once, so the test screen has to fit all the cells.
        assertEquals(entries.length, grid.getChildCount());
        for (int i = 0; i < entries.length; i++) {
            final ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
            // The decode runs off the main thread, so the check waits on the condition instead of
            // reading the drawable at once.
            Loop.until(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
            assertEquals(96, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        }
    }

    @Test
    public void tapOpensPagerAtThatIndex() {
        Gallery73166 gallery = startGallery();
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(2).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery73166_Content.class.getName(), started.getComponent().getClassName());
        // The pager receives the tapped cell's index in the index_position extra; the -1 default
        // makes a missing extra fail the check.
        assertEquals(2, started.getIntExtra("index_position", -1));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** Long-presses cell 1 and picks the context menu entry at the given position. */
    private static void pickFromContextMenu(Gallery73166 gallery, int entry) {
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Entry 0 is set-as-wallpaper and entry 1 is share, as the tests below use them.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareOffersTheAssetProviderUri() {
        Gallery73166 gallery = startGallery();
        pickFromContextMenu(gallery, 1);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser, and its stream is the provider URI of
        // green.jpg, the photo in the long-pressed cell 1.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://com.mivorio.dev518376.app530813.provider.FileAssetProvider/Gallery73166/gallery_0/green.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsWallpaperAsksForStorageThenCopiesAndOffersTheMediaStoreUri() throws Exception {
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Christmas Candles Wallpapers");
        // The first expected copy target is added to the provider's path list before the gallery
        // starts; the second copy's path is read back from index 1 later.
        media.paths.add(new File(folder, "wallpaper.jpg").getAbsolutePath());
        Gallery73166 gallery = startGallery();

        pickFromContextMenu(gallery, 0);
        // Without the permission, the wallpaper entry requests storage with code 2, and the only
        // started activity is the permission request itself.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(gallery).getNextStartedActivity().getAction());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
        // Delivering the grant by hand resumes the pending copy, which then offers MediaStore row
        // 0 for attach-data.
        gallery.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertAttachData(gallery, 0);
        assertArrayEquals(assetBytes(gallery, "Gallery73166/gallery_0/green.jpg"),
                Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));

        // The permission is held now; the second copy takes the next free name and a new row.
        pickFromContextMenu(gallery, 0);
        // With the permission already held, the second copy goes straight through. wallpaper.jpg
        // is taken, so wallpaper1.jpg is used and row 1 is offered.
        assertAttachData(gallery, 1);
        assertEquals(new File(folder, "wallpaper1.jpg").getAbsolutePath(), media.paths.get(1));
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
    }

    @Test
    public void aRationaleIsShownBeforeStorageIsAskedFor() {
        // Forces the rationale path, so the request waits for the user's answer to the dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Gallery73166 gallery = startGallery();
        pickFromContextMenu(gallery, 0);
        // No request has been made yet; the rationale dialog is showing instead.
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the dialog makes the same request with code 2.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    private static void assertAttachData(Gallery73166 gallery, int mediaId) {
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach URI is the external images URI with the row id appended, so the first copy's
        // URI ends in /0.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId)), attach.getData());
    }

    /**
     * Also used by FileAssetProviderTest to compare the provider's output with the raw asset.
     */
    static byte[] assetBytes(Context context, String path) throws IOException {
        try (InputStream input = context.getAssets().open(path)) {
            return input.readAllBytes();
        }
    }

    @Test
    public void withNoChooserTheWallpaperIsSetDirectlyAndOnlyThatChangeIsToasted() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Gallery73166 gallery = startGallery();
        // A wallpaper change that the app did not start must not raise a toast.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // With activity checking on, starting an intent that no app handles fails, so the chooser
        // cannot start and the gallery must set the wallpaper itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pickFromContextMenu(gallery, 0);
        assertNotNull(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Two change broadcasts after one set give exactly one toast, so only the first change
        // after the app's own set is announced.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoadedPhotoIsCachedButShownOnlyInAViewStillWaitingForIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(context);
        // The view is tagged with another path, as a view reused for another photo would be.
        view.setTag("another path");
        String path = "Gallery73166/gallery_0/red.jpg";
        ImageLoadTask task = new ImageLoadTask(view, path);
        task.execute();
        Loop.until(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        // The result was not shown because the view's tag differs from the loaded path.
        assertNull(view.getDrawable());
        // The drawable was still cached, so load returns it at once and never starts the new task.
        assertNotNull(ImageLoader.with(context).load(path, new ImageLoadTask(view, path)));
    }

    @Test
    public void gridDropsItsAdapterWhenDetached() {
        RecyclerView grid = (RecyclerView) startGallery().findViewById(R.id.recycler);
        ((ViewGroup) grid.getParent()).removeView(grid);
        // Removing the grid from its parent detaches it, and the adapter is dropped at that point.
        assertNull(grid.getAdapter());
    }
}
