/*
 * Robolectric tests of the photo pager screen Gallery73166_Content. They cover which photo it
 * opens on, its title, caption and menu, and how caption visibility survives saved state. They
 * also cover sharing through the app's FileProvider and the long-press wallpaper flow, which asks
 * for storage, copies the photo to Pictures and registers it with the media store. Pages are
 * reached through the pager's adapter, and the main looper is idled after each step that posts
 * work.
 */
package com.mivorio.dev518376.app530813;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {

    private static final String STORAGE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * A negative index leaves out the index_position extra, so the screen's default start can be
     * tested.
     */
    private static ActivityController<Gallery73166_Content> build(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery73166_Content.class);
        return Robolectric.buildActivity(Gallery73166_Content.class, index < 0 ? intent : intent.putExtra("index_position", index));
    }

    private static Gallery73166_Content open(int index) {
        Gallery73166_Content content = build(index).setup().get();
        // Runs work the screen posted while starting, so pages exist before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return content;
    }

    /**
     * Asks the adapter for the item at index inside the pager and takes its fragment's view.
     */
    private static View page(Gallery73166_Content content, int index) {
        return ((PhotoViewerFragment) content.photoAdapter.instantiateItem(content.pager, index)).getView();
    }

    @Test
    public void opensAtTheGivenPhotoWithItsTitleAndCaption() throws Exception {
        // Without the extra the pager starts at the first photo.
        assertEquals(0, open(-1).pager.getCurrentItem());

        Gallery73166_Content content = open(2);
        assertEquals(2, content.pager.getCurrentItem());
        View page = page(content, 2);
        assertEquals("Blue", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A plain blue photo.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        final ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // The photo decodes off the main thread, so the test waits until a BitmapDrawable is set.
        Loop.until(() -> photo.getDrawable() instanceof BitmapDrawable);

        Menu menu = ((Toolbar) content.findViewById(R.id.toolbar)).getMenu();
        // The captions item is expected to be absent from the toolbar menu, while the wallpaper
        // and share items are there.
        assertNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.share));
    }

    @Test
    public void captionsFollowTheSavedStateWhereAMissingKeyMeansShown() {
        ActivityController<Gallery73166_Content> first = build(-1).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page(first.get(), 1).findViewById(R.id.caption_panel).getVisibility());
        Bundle state = new Bundle();
        first.saveInstanceState(state);
        // getBoolean defaults to true here, so this passes only if the screen wrote CaptionState
        // as false.
        assertFalse(state.getBoolean("CaptionState", true));

        // Without the key the captions are shown: the restored pages, saved hidden, follow.
        state.remove("CaptionState");
        // Restoring from a state without the key shows page 1's caption panel, though it was
        // hidden when saved.
        Gallery73166_Content second = build(-1).setup(state).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page(second, 1).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void shareSendsACopyThroughTheFileProvider() throws Exception {
        Gallery73166_Content content = open(1);
        ((Toolbar) content.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.share, 0);
        // The started intent wraps the send intent under EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(content).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The receiving app needs read access to the content Uri, so the grant flag must be set.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev518376.app530813.provider", stream.getAuthority());
        try (InputStream input = content.getContentResolver().openInputStream(stream)) {
            // Page 1 is expected to share exactly the bytes of the green asset.
            assertArrayEquals(GalleryTest.assetBytes(content, "Gallery73166/gallery_0/green.jpg"), input.readAllBytes());
        }
    }

    @Test
    public void longPressSetAsWallpaperAsksForStorageThenOffersTheCurrentPhoto() throws Exception {
        // Registers the test's media provider under the real authority, so the screen's insert
        // lands in media.paths.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Gallery73166_Content content = open(2);
        page(content, 2).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks the first item of the dialog that the long press opened.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // At this point storage has only been requested, under request code 2.
        assertEquals(2, shadowOf(content).getLastRequestedPermission().requestCode);

        shadowOf(content.getApplication()).grantPermissions(STORAGE);
        // Robolectric records permission requests but never answers them, so the grant and the
        // callback are done by hand.
        content.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Christmas Candles Wallpapers/wallpaper.jpg");
        assertArrayEquals(GalleryTest.assetBytes(content, "Gallery73166/gallery_0/blue.jpg"), Files.readAllBytes(copy.toPath()));
        // The first insert gets id 0, which the attach intent's Uri must carry.
        assertEquals(copy.getAbsolutePath(), media.paths.get(0));
        Intent attach = shadowOf(content).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "0"), attach.getData());
    }
}
