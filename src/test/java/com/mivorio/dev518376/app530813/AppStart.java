/*
 * Boots the app the way the home launcher would. It asks the package manager for the launch
 * intent, loads the named activity class and drives it through its lifecycle on Robolectric. After
 * draining the main looper, it prints the screen's title, menu items and grid cell counts.
 */
package com.mivorio.dev518376.app530813;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the manifest's launcher activity on Robolectric, the host
 * here, and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the manifest rather than being named here, so whichever activity is
        // the launcher gets started.
        Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        // Idling runs work posted during setup, so the menu and grid are filled before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        System.out.println("Started " + screen.getSimpleName());
        System.out.println("Title: " + toolbar.getTitle());
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu item: " + menu.getItem(i).getTitle());
        }
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // The child count is the cells laid out and the item count is the adapter's total, so the
        // two differ when not every photo fits.
        System.out.println("Photo cells: " + grid.getChildCount() + " of " + grid.getAdapter().getItemCount());
    }
}
