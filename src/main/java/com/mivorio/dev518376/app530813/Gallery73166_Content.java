/*
 * Shows a swipeable full-screen gallery of bundled asset photos, one PhotoViewerFragment per page,
 * built from three parallel string arrays of file names, titles and captions. The options and
 * context menus let the user toggle captions, share the current photo, or set it as wallpaper.
 * Sharing copies the asset into private storage and hands a provider URI to a chooser. The
 * wallpaper path first checks the storage-write permission, then either copies the photo into the
 * public Pictures folder and offers a "set as" chooser via its MediaStore URI, or streams the
 * asset straight to WallpaperManager. The caption flag captionsShown is shared by the adapter,
 * page listeners and menus, and survives recreation through saved state.
 */
package com.mivorio.dev518376.app530813;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery73166_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one checker is shared by every instance of this activity; isParentReachable
     * delegates to it.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    PhotoViewPager pager;
    private int permissionRequestCode;
    int initialIndex = -1;
    /**
     * When true, onCreate jumps to the page named by the index_position extra.
     */
    private boolean openAtIndex = true;
    /**
     * Read once when the activity is constructed; it gates the wallpaper menu item, the context
     * item and both wallpaper paths.
     */
    private boolean wallpaperEnabled = !AppConfig.isWallpaperDisabled();

    private boolean shareEnabled = true;
    /**
     * When false the captions menu item is removed, and it is the starting caption state when
     * there is no saved state.
     */
    private boolean captionsEnabled = false;

    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
    /**
     * Set to true just before a direct WallpaperManager write, and cleared on failure or when the
     * receiver reports the change, so only changes started here produce the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * The current caption visibility, handed to every newly created page fragment in getItem and
     * applied to live pages when toggled.
     */
    private boolean captionsShown = captionsEnabled;
    private ImageLoader imageLoader = null;

    /**
     * Holds weak references to its page fragments, which updatePageCaptions(boolean) reads
     * directly.
     */
    PhotoPagerAdapter photoAdapter;

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected int getDetailOverridesResId()
    {
        // Maps each unpinned detail style to its pinned counterpart and passes any other value
        // through unchanged.
        int overrides = super.getDetailOverridesResId();

        if (overrides == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            overrides = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (overrides == R.style.DetailOverrides_UnpinnedNoImage)
            overrides = R.style.DetailOverrides_PinnedNoImage;

        return overrides;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery73166_activity_title);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    /**
     * Receives wallpaper-changed broadcasts for as long as the activity lives, between onCreate
     * and onDestroy.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes not started by this activity leave the flag false and are ignored.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery73166_activity_title);
        // A missing key in a saved bundle defaults to shown, while a fresh start uses
        // captionsEnabled.
        captionsShown = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

        imageLoader = ImageLoader.with(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with the unregisterReceiver call in onDestroy; leaving either out leaks or
        // double-registers the receiver.
        registerReceiver(wallpaperChangedReceiver, filter);

        photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts 16dp to pixels for the gap between pages, e.g. 32px on a screen with density
        // 2.0.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(photoAdapter);
        // Page events keep the caption visibility of the visible pages in step with captionsShown
        // while swiping.
        pager.setOnPageChangeListener(this);

        //Open at expected position
        int indexPosition = -1;
        if (openAtIndex) {
            Bundle extras = getIntent().getExtras();
            // A missing extra or -1 leaves the pager on the first page; otherwise it jumps there
            // without animation.
            indexPosition = (extras != null) ? extras.getInt("index_position", -1) : -1;
            if (indexPosition != -1) {
                pager.setCurrentItem(indexPosition, false);
            }
        }

        AdHelper.loadBannerAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Position.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must run in every destroy, since the receiver was registered unconditionally in
        // onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same key and true default as onCreate.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Written under the same key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void updatePageCaptions(int adapterPosition, boolean showCaption, boolean animate) {
        // Positions outside 0..count-1 are skipped, so callers may pass page + 1 on the last page.
        if ((adapterPosition >= 0) && (adapterPosition < photoAdapter.getCount())) {
            // The adapter's instantiateItem returns the fragment it already holds for that
            // position, or creates one.
            PhotoViewerFragment fragment = (PhotoViewerFragment) photoAdapter.instantiateItem(pager, adapterPosition);
            if (fragment != null) {
                fragment.setCaptionVisibility(showCaption, animate);
            }
        }
    }

    /**
     * Builds one PhotoViewerFragment per photo and, alongside the state-saving base class, records
     * each live fragment in a position-keyed map of weak references.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Weak references let destroyed pages be collected; destroyItem clears an entry but leaves
         * its key in the map.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> holder = fragments.get(position);
            if (holder != null)
                holder.clear();
        }

        @Override
        public final int getCount() {
            // The count is the number of file names; the title and caption arrays are indexed by
            // the same position, so they must be at least as long.
            return getResources().getStringArray(R.array.Gallery73166_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment fragment = null;
            final Resources resources = getResources();

            if (resources != null) {
                final String[] files = resources.getStringArray(R.array.Gallery73166_photo_files);
                final String[] titles = resources.getStringArray(R.array.Gallery73166_photo_titles);
                final String[] descriptions = resources.getStringArray(R.array.Gallery73166_photo_captions);

                if ((files != null) && (titles != null) && (descriptions != null)) {
                    // Each new page gets the current caption flag, so pages created after a toggle
                    // already match; e.g. files[2] = "x.jpg" becomes
                    // "Gallery73166/gallery_0/x.jpg".
                    fragment = PhotoViewerFragment.newInstance("Gallery73166/gallery_0/" + files[position], titles[position], descriptions[position], captionsShown, imageLoader);
                }
            }

            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);

            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;

                // Clears any earlier reference for this position before storing the new one, so
                // each position maps to the fragment most recently returned.
                WeakReference<Fragment> holder = fragments.get(position);
                if (holder != null) {
                    holder.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }

            return object;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
        // During a swipe both this page and the next one are on screen, so both get the flag
        // without animation.
        updatePageCaptions(page, captionsShown, false);
        updatePageCaptions(page + 1, captionsShown, false);
    }

    @Override
    public final void onPageSelected(int page) {
        pager.currentView = null;
        // Syncs the newly selected page without animation.
        updatePageCaptions(page, captionsShown, false);
    }

    /**
     * Returns null when sharing is off, the index has no file, or the copy or URI lookup throws;
     * the caller then starts nothing.
     */
    private Intent createShareIntent(int itemIndex) {

        Intent sendIntent = null;
        if (shareEnabled) {
            sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/*");

            String filename = getPhotoPath(itemIndex);
            if (filename != "") {
                String extension = UriUtils.getExtension(filename);
                // The file is named by the current time in milliseconds followed by the asset's
                // extension, so repeated shares do not overwrite one another.
                String shareName = System.currentTimeMillis() + extension;
                File shareFile = new File(getFilesDir(), shareName);

                try {
                    // Extract asset to private storage then share it
                    InputStream stream = getAssets().open(filename);

                    int bytesRead;
                    byte[] buffer = new byte[1024];
                    FileOutputStream fileOutput = new FileOutputStream(shareFile);

                    // Copies in 1KB chunks and stops when read returns 0 or -1.
                    while ((bytesRead = stream.read(buffer, 0, buffer.length)) > 0) {
                        fileOutput.write(buffer, 0, bytesRead);
                    }

                    fileOutput.close();
                    stream.close();

                    // The authority is the package name plus ".provider"; the read grant lets the
                    // receiving app open the private file.
                    Uri streamUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", shareFile);
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, streamUri);
                } catch (Exception e) {
                    sendIntent = null;
                }
            } else {
                sendIntent = null;
            }
        }

        return sendIntent;
    }

    private Intent createShareChooser(int itemIndex) {
        Intent shareChooser = null;
        if (shareEnabled) {
            Intent sendIntent = createShareIntent(itemIndex);
            if (sendIntent != null) {
                shareChooser = Intent.createChooser(sendIntent, getString(R.string.share_using));
            }
        }

        return shareChooser;
    }

    /**
     * Returns the asset path for a valid index with a non-blank name, otherwise an empty string,
     * which callers treat as "no photo".
     */
    private String getPhotoPath(int itemIndex) {
        String filename = "";

        final String[] files = getResources().getStringArray(R.array.Gallery73166_photo_files);
        if ((itemIndex >= 0) && (itemIndex < files.length)) {
            if (!"".equals(files[itemIndex])) {
                filename = "Gallery73166/gallery_0/" + files[itemIndex];
            }
        }

        return filename;
    }

    private void setAsWallpaper(int itemIndex) {
        if (wallpaperEnabled) {
            // GINGERBREAD is API level 9; on those builds, or when the helper supports it, the
            // "set as" chooser is used instead of writing the wallpaper directly.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) ||
                    WallpaperHelper.supportsSetPictureAs()) {
                setPictureAs(itemIndex);
            } else {
                // Set the wallpaper directly from the asset
                String filename = getPhotoPath(itemIndex);
                if (filename != "") {
                    try {
                        // Raised before setStream so the receiver can show the success toast when
                        // the change broadcast arrives.
                        wallpaperPending = true;
                        try (InputStream stream = getResources().getAssets().open(filename)) {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }

                        getActivityTitleForAnalytics();
                        // Logs the event twice, once labelled with the asset path and once without
                        // a label.
                        Analytics.trackEvent(getActivityTypeForAnalytics(), "Set as wallpaper", filename);
                        Analytics.trackEvent(getActivityTypeForAnalytics(), "Set as wallpaper");
                    } catch (IOException e) {
                        // On a failed open or write the flag is lowered so a later unrelated
                        // change does not toast success.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private void setPictureAs(int itemIndex) {
        if (wallpaperEnabled) {
            String filename = getPhotoPath(itemIndex);
            if (filename != "") {
                // Copies the photo into the public Pictures folder and turns its file path into a
                // MediaStore content URI; either step returning null leads to the failure toast
                // below.
                Uri picture = copyPhotoToPictures(itemIndex, wallpaperEnabled);
                Uri pictureUri = (picture == null) ? null : getMediaStoreUri(this, new File(picture.getPath()));
                if (pictureUri != null) {
                    final String imageMime = "image/*";
                    final String attachExtra = "mimeType";
                    Intent attachData = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachData.setDataAndType(pictureUri, imageMime);
                    attachData.putExtra(attachExtra, imageMime);
                    // Grants read and write access on the content URI to whichever app the user
                    // picks.
                    attachData.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(attachData, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    Analytics.trackEvent(getActivityTypeForAnalytics(), "Set picture as", filename);
                    Analytics.trackEvent(getActivityTypeForAnalytics(), "Set picture as");

                    try {
                        startActivity(chooser);

                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.isFallbackAvailable()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            try {
                                if (filename != "") {
                                    try {
                                        wallpaperPending = true;
                                        try (InputStream stream = getResources().getAssets().open(filename)) {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        }

                                        getActivityTitleForAnalytics();
                                        Analytics.trackEvent(getActivityTypeForAnalytics(), "Set as wallpaper", filename);
                                        Analytics.trackEvent(getActivityTypeForAnalytics(), "Set as wallpaper");
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch(NullPointerException ex) {
                                // Ignore wallpaper config doesn't exist
                            }
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void setWallpaperWithPermission() {
        // Request code 2 is the value onRequestPermissionsResult checks; the rationale dialog
        // reads this field and the direct request uses the same literal.
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // With the permission already held, the wallpaper is set at once for the current page.
            setAsWallpaper(pager.getCurrentItem());
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The request is sent only if the user taps OK; cancelling does nothing.
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery73166_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
    }

    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        // Both buttons share one listener, so the listener must check which button was pressed.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are left to the base class.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result array or a denial does nothing; only the first result is checked because
        // one permission was requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    private Uri copyPhotoToPictures(int itemIndex, boolean setAsWallpaper) {
        Uri targetUri = null;
        String filename = getPhotoPath(itemIndex);
        if (filename != "") {
            Uri origUri = Uri.parse(filename);
            if (origUri != null) {
                String filePrefix = origUri.getLastPathSegment();
                String fileExtension = UriUtils.getExtension(filePrefix);
                // For a wallpaper the base name becomes "wallpaper" with the asset's extension;
                // uniqueFileUrl then adds a number if that name is taken.
                if (setAsWallpaper) {
                    if ((filePrefix == null) || ("".equals(filePrefix))) {
                        filePrefix = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = UriUtils.getExtension(filePrefix);
                        filePrefix = "wallpaper";
                    }
                } else {
                    if ((filePrefix == null) || ("".equals(filePrefix))) {
                        filePrefix = "image";
                        fileExtension = ".jpg";
                    }
                }

                File outFile = null;
                File picturesDirectory;
                // FROYO is API level 8, where the public Pictures directory is available; older
                // builds build the same path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Christmas Candles Wallpapers");
                } else {
                    picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator +  "Pictures" + File.separator + "Christmas Candles Wallpapers");
                }

                if (!picturesDirectory.exists()) {
                    picturesDirectory.mkdirs();
                }

                String directoryPath = picturesDirectory.getAbsolutePath();
                String urlFilename = null;
                if (directoryPath != null) {
                    // uniqueFileUrl picks a name not yet on disk, so earlier copies are never
                    // overwritten.
                    urlFilename = uniqueFileUrl(directoryPath, filePrefix, fileExtension);
                }

                if (urlFilename != null) {
                    targetUri = Uri.parse(urlFilename);
                    if (targetUri != null) {
                        outFile = new File(targetUri.getPath());
                    }
                }

                if (outFile != null) {
                    try {
                        final AssetFileDescriptor assetFD = getResources().getAssets().openFd(filename);
                        copyAsset(assetFD, outFile);
                        // Asks the media scanner to index the new file so it appears in the media
                        // store.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy returns null, which setPictureAs reports with the failure
                        // toast.
                        targetUri = null;
                    }
                }
            }
        }

        return targetUri;
    }

    /**
     * Streams the asset into targetFile through an 8KB buffer, closing both streams in finally and
     * rethrowing any IOException to the caller.
     */
    private static void copyAsset(AssetFileDescriptor assetFD, File targetFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            int read = 0;
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFD.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw (e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw (e);
            }
        }
    }

    /**
     * Looks for an existing media row whose DATA column equals the file's absolute path and builds
     * a content URI from its _ID. If there is none and the file exists, it inserts a row holding
     * only the path and returns the new URI; otherwise it returns null.
     */
    private static Uri getMediaStoreUri(Context context, File imageFile) {
        Uri mediaStoreUri = null;
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
        if ((cursor != null) && (cursor.moveToFirst())) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            mediaStoreUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                mediaStoreUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        // The cursor is closed on both the found and the not-found branches.
        if (cursor != null) {
            cursor.close();
        }

        return mediaStoreUri;
    }

    private static String uniqueFileUrl(String path, String filename, String extension) {
        String uniqueName = filename + extension;
        File uniqueFile = new File(path, uniqueName);
        int fileNum = 0;
        while (uniqueFile.exists()) {
            fileNum++;
            uniqueName = filename + String.valueOf(fileNum) + extension;
            uniqueFile = new File(path, uniqueName);
        }

        return ("file://" + path + File.separator + uniqueName);
    }

    private void updatePageCaption() {
        updatePageCaptions(captionsShown);
    }

    /**
     * The current page animates, while other live pages switch at once; pages without a live
     * fragment pick up the flag when getItem recreates them.
     */
    private void updatePageCaptions(boolean showCaptions) {
        int currentPage = pager.getCurrentItem();
        updatePageCaptions(currentPage, showCaptions, true);

        // Hide / Show captions for other pages
        for (int index = 0; index < photoAdapter.getCount(); index++) {
            WeakReference<Fragment> holder = photoAdapter.fragments.get(index);
            PhotoViewerFragment pageFragment = (holder != null) ? (PhotoViewerFragment) holder.get() : null;
            // The current page is skipped here because it was already updated with animation.
            if ((index != currentPage) && (pageFragment != null)) {
                pageFragment.setCaptionVisibility(showCaptions, false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.captions:
                // Flips the shared flag before applying it, so pages created later also use the
                // new value.
                captionsShown = !captionsShown;
                updatePageCaption();
                return true;

            case R.id.share:
                // A null chooser, from sharing being off or a failed copy, is dropped silently.
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;

            case R.id.set_as_wallpaper:
                // Goes through the permission check, which may finish later in
                // onRequestPermissionsResult.
                setWallpaperWithPermission();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // Remove disabled menu items
        if (menu != null) {
            // Items are removed after inflation so the resource can list every option.
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Add the share item to the action bar
        if (shareEnabled) {
            // The share item is added in code and shown as an icon in the action bar whenever
            // sharing is on.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // Group ids, not item ids, identify the actions: 1 is wallpaper and 3 is share, both
            // with item id 0, which onContextItemSelected switches on.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = pager.getCurrentItem();
        if (currentItem != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        setWallpaperWithPermission();
                    }
                    break;

                // Group 2 is consumed without any action.
                case 2:
                    break;

                case 3:
                    if (shareEnabled) {
                        Intent shareChooser = createShareChooser(currentItem);
                        if (shareChooser != null) {
                            startActivity(shareChooser);
                        }
                    }
                    break;

                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the content banner again into the same layout used in onCreate.
        AdHelper.loadBannerAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Position.CONTENT);
    }
}
