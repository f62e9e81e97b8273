package com.mivorio.dev518376.app530813;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private static Gallery73166 startGallery() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Gallery73166.class.getName(), launcher.getComponent().getClassName());
        Gallery73166 gallery = Robolectric.buildActivity(Gallery73166.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    @Test
    public void launcherOpensWithTitleAndOffersWebScreen() {
        Gallery73166 gallery = startGallery();
        Toolbar toolbar = (Toolbar) gallery.findViewById(R.id.toolbar);
        assertEquals("Photos", toolbar.getTitle().toString());

        MenuItem website = toolbar.getMenu().getItem(0);
        assertEquals("Website", website.getTitle().toString());
        toolbar.getMenu().performIdentifierAction(website.getItemId(), 0);
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Website645936.class.getName(), started.getComponent().getClassName());
        Website645936 web = Robolectric.buildActivity(Website645936.class, started).setup().get();
        assertEquals("Website", ((Toolbar) web.findViewById(R.id.toolbar)).getTitle().toString());
    }
}
