/*
 * Gives every screen the same start-up and navigation. onCreate lays a detail style over the theme
 * when asked, builds the subclass's content, sets up its toolbar and logs the screen through
 * Analytics. The options menu lists every top-level screen from getParentClassNamesArray except
 * the current one. Those items and Up both go through openScreen, which reuses a screen already in
 * the task. The array's order ties menu ids to screens, so it must not change between calls.
 */
package com.mivorio.dev518376.app530813;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of the app's screens: lays out the subclass's content under its toolbar, offers the other
 * top-level screens in the options menu, and sends Up to the home screen.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /** Menu group of the top-level screen items; an item's id is Menu.FIRST + its array index. */
    private static final int SCREEN_GROUP = 1000;

    /**
     * The top-level screens' class names, the home screen first.
     */
    public abstract String[] getParentClassNamesArray();

    /**
     * Must inflate a layout containing R.id.toolbar whenever isToolbarEnabled is true, since
     * onCreate looks the toolbar up right after.
     */
    protected abstract void setContentView();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    /**
     * Decides whether the toolbar shows the Up arrow.
     */
    protected abstract boolean isParentReachable();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    /**
     * The style laid over the theme of a detail screen.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Called once the ad service is ready to fill a screen that waited for it.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Applied before super.onCreate and before any view is inflated, so the overrides
            // reach every view the content creates.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            // getSupportActionBar is non-null here because the toolbar was just set as the action
            // bar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }

        // Logged on every creation, so a screen rebuilt after a configuration change is counted
        // again.
        Analytics.trackEvent(getActivityTypeForAnalytics(), "Screen", getActivityTitleForAnalytics());
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String[] screens = getParentClassNamesArray();
        // The item id is Menu.FIRST plus the array index even though the current screen is
        // skipped, so ids stay tied to array positions. On screen 1 of three, for example, the
        // menu holds ids FIRST and FIRST + 2.
        for (int i = 0; i < screens.length; i++) {
            if (!screens[i].equals(getClass().getName())) {
                menu.add(SCREEN_GROUP, Menu.FIRST + i, Menu.CATEGORY_SECONDARY, getScreenLabel(screens[i]));
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up always goes to the first entry, the home screen, not to the previous screen.
            openScreen(getParentClassNamesArray()[0]);
            return true;
        }
        if (item.getGroupId() == SCREEN_GROUP) {
            // Reverses the id scheme: id FIRST + 2 opens the screen at index 2.
            openScreen(getParentClassNamesArray()[item.getItemId() - Menu.FIRST]);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private CharSequence getScreenLabel(String className) {
        PackageManager packageManager = getPackageManager();
        try {
            return packageManager.getActivityInfo(new ComponentName(this, className), 0).loadLabel(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            // A class not declared as an activity shows its full class name as the label instead
            // of failing.
            return className;
        }
    }

    /** Brings the screen forward, closing those above it when it is already open. */
    private void openScreen(String className) {
        Intent intent = new Intent().setClassName(this, className);
        // CLEAR_TOP with SINGLE_TOP finishes the screens above an existing instance and hands that
        // instance the intent without recreating it. With no instance in the task, a new one
        // starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ActivityLauncher.start(this, intent);
    }

    /**
     * Tells whether a screen has a parent to go Up to: every screen but the home screen has. The
     * navigation style is the material one, the Up arrow, throughout this app.
     */
    public static class ParentChecker {

        public boolean isReachable(MivorioActivity activity, String style) {
            String[] screens = activity.getParentClassNamesArray();
            // True for any screen but the first entry; false when the array is empty.
            return (screens.length > 0) && !screens[0].equals(activity.getClass().getName());
        }
    }
}
