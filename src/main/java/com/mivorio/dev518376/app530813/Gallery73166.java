/*
 * Shows a grid of bundled photo assets and lets the user open one, set it as wallpaper or share
 * it. onCreate sizes square thumbnails from the display and hands them to PhotoAdapter, whose
 * holders report taps to onPageSelected and build a context menu whose group ids (1 for wallpaper,
 * 3 for share) are dispatched in onContextItemSelected. The wallpaper path checks the
 * write-storage permission first and keeps the index in selectedIndex so
 * onRequestPermissionsResult can resume it. It then either copies the asset into the pictures
 * folder and offers it through an attach-data chooser, or streams it straight to WallpaperManager,
 * with wallpaperPending letting WallpaperReceiver confirm the change.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery73166 extends MivorioActivity implements IndexCallback {

    /**
     * Static, so the nested PhotoHolder can read them without an activity reference;
     * wallpaperEnabled gates the wallpaper menu entry and both wallpaper methods, shareEnabled the
     * share entry.
     */
    private static boolean wallpaperEnabled = !AppConfig.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    /**
     * Read by the rationale dialog's listener when it requests the permission; it is set to 2 just
     * before, matching the only code onRequestPermissionsResult handles here.
     */
    int permissionRequestCode;
    /**
     * -1 means no slot fetched yet, so onCreate asks AdSlotHelper only once per instance.
     */
    int adSlot = -1;
    private int cachedAdSlot = -1;
    /**
     * Photo position kept while a permission request is in flight, because
     * onRequestPermissionsResult receives no item of its own.
     */
    private int selectedIndex;
    /**
     * True between a direct WallpaperManager write and the wallpaper-changed broadcast, so only
     * changes started from this screen raise the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    protected RecyclerView.LayoutManager layoutManager;

    PhotoAdapter photoAdapter;
    protected RecyclerView recyclerView;
    /**
     * Both are computed in onCreate from the display size; zero until then.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing; 0 or any other value gives a plain vertical list.
     */
    private int layoutStyle = 1;

    // Copies the photo asset into the public pictures folder and returns its file URI.
    private Uri copyPhotoToPictures(int index, boolean asWallpaper) {
        String assetPath = this.getPhotoPath(index);
        File targetFile = null;
        if(assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if(assetUri != null) {
                String baseName = assetUri.getLastPathSegment();
                String extension = UriUtils.getExtension(baseName);
                // For a wallpaper the base name becomes wallpaper but keeps the extension UriUtils
                // derives from the asset, so an asset photo5.png is saved under wallpaper plus
                // that extension; a missing or empty name falls back to wallpaper.jpg.
                if(asWallpaper) {
                    if(baseName != null && !"".equals(baseName)) {
                        extension = UriUtils.getExtension(baseName);
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if(baseName == null || "".equals(baseName)) {
                    baseName = "image";
                    extension = ".jpg";
                }

                File directory;
                // From API 8 the public pictures directory is used; older versions build the same
                // subfolder under the external storage root by hand.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Christmas Candles Wallpapers");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Christmas Candles Wallpapers");
                }

                // A directory that still can't be created surfaces later as an IOException from
                // the copy, which makes the method return null.
                if(!directory.exists()) {
                    directory.mkdirs();
                }

                String targetPath = directory.getAbsolutePath();
                if(targetPath != null) {
                    targetPath = uniqueFileUrl(targetPath, baseName, extension);
                }

                Uri targetUri;
                if(targetPath != null) {
                    targetUri = Uri.parse(targetPath);
                    if(targetUri != null) {
                        targetFile = new File(targetUri.getPath());
                    }
                } else {
                    targetUri = null;
                }

                if(targetFile != null) {
                    try {
                        // The media scanner broadcast lets the system index the new file;
                        // getMediaStoreUri can also insert the row itself if the scan has not
                        // finished.
                        copyAsset(this.getResources().getAssets().openFd(assetPath), targetFile);
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                        this.sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        targetUri = null;
                    }
                }

                // Null when the copy threw, so no caller gets a path with no file behind it.
                return targetUri;
            }
        }

        return null;
    }

    // Looks up the image in the media store, inserting it when it is not yet known.
    private static Uri getMediaStoreUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        // Matches the DATA column against the absolute path; only the first row's _ID is used, so
        // an _ID of 42 gives EXTERNAL_CONTENT_URI with /42 appended.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
        Uri result;
        if(cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int id = cursor.getInt(columnIndex);
            cursor.close();
            result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if(cursor != null) {
                cursor.close();
            }
            // A file on disk that is not yet indexed gets a row holding only its path; a missing
            // file gives null, as can the insert itself.
            if(file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, absolutePath);
                result = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                return result;
            }

            result = null;
        }

        return result;
    }

    // Appends an increasing number to the name until no such file exists in the directory.
    private static String uniqueFileUrl(String directory, String baseName, String extension) {
        String fileName = baseName + extension;

        int counter = 0;
        while((new File(directory, fileName)).exists()) {
            ++counter;
            fileName = baseName + counter + extension;
        }

        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Streams the asset through an 8 KB buffer into the target, creating or overwriting it. Errors
     * are printed and rethrown so copyPhotoToPictures can return null; the finally block closes
     * both streams even when the loop fails, and an exception thrown there replaces any earlier
     * one.
     */
    private static void copyAsset(AssetFileDescriptor descriptor, File target) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(target));

            int read;
            // read returns -1 at end of stream; only the bytes read in each pass are written, so
            // the last partial buffer adds no padding.
            while((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if(input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }

            if(output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }

        }
    }

    /**
     * Adapter positions index this array even though thumbnails come from photo_index_files, so
     * both arrays need the same order and this one at least the same length; an index past its end
     * throws ArrayIndexOutOfBoundsException, and a blank entry yields the empty string callers
     * check for.
     */
    private String getPhotoPath(int index) {
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery73166_photo_files);
        if(!"".equals(photoFiles[index])) {
            return "Gallery73166/gallery_0/" + photoFiles[index];
        } else {
            return "";
        }
    }

    /**
     * From Gingerbread on, or when WallpaperHelper reports support, the work goes to the
     * setPictureAs chooser; only older devices without it write the asset directly here.
     */
    private void setAsWallpaper(int index) {
        if(wallpaperEnabled) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsSetPictureAs()) {
                this.setPictureAs(index);
            } else {
                String photoPath = this.getPhotoPath(index);
                if(photoPath != "") {
                    try {
                        // Set before the write because the changed broadcast can arrive as soon as
                        // setStream finishes; an IOException clears it again so a later unrelated
                        // change shows no toast.
                        this.wallpaperPending = true;
                        // try-with-resources closes the asset stream once setStream has consumed
                        // it.
                        try (InputStream input = this.getResources().getAssets().open(photoPath)) {
                            WallpaperManager.getInstance(this).setStream(input);
                        }
                        this.getActivityTitleForAnalytics();
                        Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                        Analytics.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            }
        }
    }

    /**
     * Copies the asset out of the APK so other apps can reach it through the media store, then
     * offers it to any app that accepts ATTACH_DATA.
     */
    private void setPictureAs(int index) {
        if(wallpaperEnabled) {
            final String photoPath = this.getPhotoPath(index);
            if(photoPath != "") {
                // wallpaperEnabled is already true inside this branch, so the copy is always named
                // after wallpaper rather than the asset.
                Uri copiedUri = this.copyPhotoToPictures(index, wallpaperEnabled);
                // A failed copy or media store lookup leaves imageUri null and ends in the failure
                // toast below.
                Uri imageUri = copiedUri == null ? null : getMediaStoreUri(this, new File(copiedUri.getPath()));
                if(imageUri != null) {
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(imageUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    // The receiving app may read and write the media store entry.
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(wallpaperIntent, this.getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getActivityTitleForAnalytics();
                    Analytics.trackEvent("Photo", "Set picture as", photoPath);
                    Analytics.trackEvent("Photo", "Set picture as");

                    // When no app handles the chooser, WallpaperHelper's fallback is tried first;
                    // otherwise the asset is written directly with the same pending-flag and toast
                    // handling as setAsWallpaper.
                    try {
                        this.startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        if(WallpaperHelper.isFallbackAvailable()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            try {
                                if(photoPath != "") {
                                    try {
                                        this.wallpaperPending = true;
                                        try (InputStream input = this.getResources().getAssets().open(photoPath)) {
                                            WallpaperManager.getInstance(this).setStream(input);
                                        }
                                        this.getActivityTitleForAnalytics();
                                        Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                                        Analytics.trackEvent("Photo", "Set as wallpaper");
                                    } catch (IOException ioException) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                ;
                            }
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    @Override
    public final void onPageSelected(int position) {
        try {
            Class<?> contentClass = Class.forName("com.mivorio.dev518376.app530813.Gallery73166_Content");
            Intent intent = new Intent(this, contentClass);
            // An existing content screen in the task is reused instead of being stacked again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException ex) {}
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Also called before each analytics event in this class, with the title itself unused
        // there.
        return this.getString(R.string.Gallery73166_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed type label reported with this screen's analytics.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity classes come from a resource array rather than code.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the ParentChecker shared by all instances, with material as its key.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if(itemId != -1) {
            switch(item.getGroupId()) {
                case 1:
                    if(wallpaperEnabled) {
                        // Stored so the dialog listener, which runs later, requests with the code
                        // onRequestPermissionsResult expects.
                        this.permissionRequestCode = 2;
                        this.selectedIndex = itemId;
                        // The copy into Pictures needs the storage permission.
                        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // With a rationale due, the dialog asks first; otherwise the request
                            // goes straight out, and either way the answer comes back through
                            // onRequestPermissionsResult.
                            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = this.getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // Any other button leaves the permission unrequested.
                                        if(which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery73166.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery73166.this.permissionRequestCode);
                                        }

                                    }
                                };
                                (new AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // Permission already held, so the wallpaper is set at once with no
                            // round trip.
                            this.setAsWallpaper(itemId);
                        }
                    }
                    break;
                // Group 2 is consumed without any action.
                case 2:
                    break;
                case 3:
                    if(shareEnabled) {
                        Intent intent;
                        if(shareEnabled) {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String path = this.getPhotoPath(itemId);
                            if(path != "") {
                                // The asset path is appended to the app's FileAssetProvider
                                // authority, so position 0 shares a content URI ending in
                                // Gallery73166/gallery_0/ plus the first name; the type is
                                // declared as image/jpeg whatever the file's extension.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev518376.app530813.provider.FileAssetProvider/" + path));
                                intent = Intent.createChooser(intent, this.getString(R.string.share_using));
                            } else {
                                intent = null;
                            }
                        } else {
                            intent = null;
                        }
                        if(intent != null) {
                            this.startActivity(intent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            // Returning true marks the item consumed so no other handler sees it.
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(this.wallpaperReceiver, wallpaperFilter);
        if(this.adSlot == -1) {
            this.adSlot = AdSlotHelper.getAdSlot(this);
        }

        this.setToolbarTitle(R.string.Gallery73166_activity_title);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
        if(this.recyclerView != null) {
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // A 1080x1920 display gives min(360, 640) = 360 and three columns; a 1920x1080 one
            // gives 360, 1920/360 = 5 columns, rounded up to 6 because 5 < 5.33, and then a size
            // of 1920/6 = 320 so the columns fill the width.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / this.thumbnailSize;
            if(this.columnCount < (double) display.getWidth() / this.thumbnailSize) {
                ++this.columnCount;
            }

            this.thumbnailSize = display.getWidth() / this.columnCount;
            // The list's own size doesn't depend on its content, which lets RecyclerView skip
            // relayout when items change.
            this.recyclerView.setHasFixedSize(true);
            switch(this.layoutStyle) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
            }

            this.recyclerView.setLayoutManager(this.layoutManager);
            this.photoAdapter = new PhotoAdapter(this, this.thumbnailSize, this);
            // Spacing is added only for the grid style, matching the layout manager chosen above.
            if(this.layoutStyle == 1) {
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            this.recyclerView.setAdapter(this.photoAdapter);
        }

        // The banner is requested here and again in onDelayedAdLoad.
        AdHelper.loadBannerAd(this, (LinearLayout) this.findViewById(R.id.contentAdLayout), AdConfig.Position.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
        AdHelper.loadBannerAd(this, adLayout, AdConfig.Position.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy matches the unconditional registration in onCreate.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2 is handled here; a denial or an empty result, as for an interrupted request,
        // does nothing and shows no message.
        if(requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.setAsWallpaper(this.selectedIndex);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Static and holding no activity reference; it reads thumbnail names from photo_index_files,
     * loads them through ImageLoader and passes the click callback to each holder.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        Resources resources;
        int photoIndexArrayId = R.array.Gallery73166_photo_index_files;
        String[] photoFiles;

        private int thumbnailSize;
        private IndexCallback clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, IndexCallback listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.with(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoIndexArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            PhotoHolder holder = (PhotoHolder) viewHolder;
            if(holder != null) {
                if(holder.thumbnail != null) {
                    // Thumbnails share the asset folder that getPhotoPath uses for full photos.
                    String assetPath = "Gallery73166/gallery_0/" + this.photoFiles[position];
                    ImageLoadTask loadTask = new ImageLoadTask(holder.thumbnail, assetPath);
                    // The view is tagged with the path before loading; a drawable returned at once
                    // is shown and the tag cleared, while a null result leaves the tag set and the
                    // ImageLoadTask to deliver the image.
                    holder.thumbnail.setTag(assetPath);
                    BitmapDrawable drawable = this.imageLoader.load(assetPath, loadTask);
                    if(drawable != null) {
                        holder.thumbnail.setImageDrawable(drawable);
                        holder.thumbnail.setTag(null);
                    }
                }

            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder gets the square size computed in onCreate and the activity as its click
            // callback.
            return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false), this.thumbnailSize, this.clickListener);
        }

        /**
         * Handles taps and long-press menus for one thumbnail, reporting positions back through
         * IndexCallback.
         */
        public static final class PhotoHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private IndexCallback clickListener;

            public PhotoHolder(View view, int size, IndexCallback listener) {
                super(view);
                this.clickListener = listener;
                view.setOnClickListener(this);
                // With both actions disabled no context menu is registered, so a long press opens
                // nothing.
                if(wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if(this.thumbnail != null) {
                    // Forces a square of the computed size whatever the layout file declares.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }

            }

            @Override
            public final void onClick(View view) {
                if(this.clickListener != null) {
                    // getAdapterPosition is -1 when the holder is no longer bound, and that value
                    // is passed on unchanged.
                    int position = this.getAdapterPosition();
                    this.clickListener.onPageSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // Each entry carries its action as the group id and the position as the item id,
                // which onContextItemSelected decodes.
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if(shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * An inner class so it can read and clear the activity's wallpaperPending flag; changes not
     * started here find the flag false and are ignored, and the toast shows only once per pending
     * write.
     */
    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if(Gallery73166.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery73166.this.wallpaperPending = false;
            }

        }
    }
}
