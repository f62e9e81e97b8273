package com.mivorio.dev518376.app530813;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {

    private static final String CONTENT = "file:///android_asset/Website645936/index.html";

    /**
     * A null page still puts the extra, with a null value.
     */
    private static ActivityController<Website645936> build(String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Website645936.class);
        return Robolectric.buildActivity(Website645936.class, intent.putExtra(AppConfig.NAVIGATION_PAGE, page));
    }

    private static Website645936 open() {
        Website645936 web = build(null).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return web;
    }

    /**
     * The URL the screen last passed to loadUrl, as recorded by the shadow.
     */
    private static String lastLoaded(Website645936 web) {
        return shadowOf(web.webView).getLastLoadedUrl();
    }

    private static WebViewClient client(Website645936 web) {
        return shadowOf(web.webView).getWebViewClient();
    }

    @Test
    public void loadsTheContentPageTheNamedAssetPageOrTheSavedState() {
        assertEquals(CONTENT, lastLoaded(open()));
        // A page that climbs out with .. does not leave the content folder; the content page is
        // loaded instead.
        assertEquals(CONTENT, lastLoaded(build("/../index.html").setup().get()));

        ActivityController<Website645936> named = build("/contact.html").setup();
        assertEquals("file:///android_asset/Website645936/contact.html", lastLoaded(named.get()));
        // Puts the loaded page into the shadow's history so the saved state has an entry to
        // restore.
        shadowOf(named.get().webView).pushEntryToHistory(lastLoaded(named.get()));
        Bundle state = new Bundle();
        named.saveInstanceState(state);
        Website645936 restored = build(null).setup(state).get();
        // With saved state and no page extra, the restored screen loads the saved page, not the
        // content page.
        assertEquals("file:///android_asset/Website645936/contact.html", lastLoaded(restored));
    }

    @Test
    public void linksOpenTheirAppsAndWebLinksStayInPlace() {
        Website645936 web = open();
        WebViewClient client = client(web);
        String[][] links = {
                {"tel://555%200100", Intent.ACTION_DIAL, "tel:555 0100"},
                {"sms:5550100", Intent.ACTION_SENDTO, "sms:5550100"},
                {"mailto:info@example.com", Intent.ACTION_VIEW, "mailto:info@example.com"},
                {"geo:0,0?q=Main%20Street", Intent.ACTION_VIEW, "geo:0,0?q=Main Street"},
                {"market://details?id=x", Intent.ACTION_VIEW, "market://details?id=x"},
                {"vnd.youtube:a%20b", Intent.ACTION_VIEW, "vnd.youtube:a%20b"}};
        for (String[] link : links) {
            assertTrue(client.shouldOverrideUrlLoading(web.webView, link[0]));
            Intent started = shadowOf(web).getNextStartedActivity();
            assertEquals(link[1], started.getAction());
            assertEquals(link[2], started.getData().toString());
        }

        // A web link returns false and starts no activity.
        assertFalse(client.shouldOverrideUrlLoading(web.webView, "https://example.com/a"));
        assertNull(shadowOf(web).getNextStartedActivity());
        // about:blank is consumed without a load, and the last loaded URL is still the web link,
        // which the screen passed to loadUrl itself.
        assertTrue(client.shouldOverrideUrlLoading(web.webView, "about:blank"));
        assertEquals("https://example.com/a", lastLoaded(web));
    }

    @Test
    public void eachLinkKindSaysSoWhenNoAppTakesIt() {
        // With activity checks on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, so every link kind ends in its toast; sms and vnd.youtube
        // share the generic message.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Website645936 web = open();
        String[][] links = {
                {"tel:5550100", "No dialer available"},
                {"sms:5550100", "No app found to open the link"},
                {"mailto:info@example.com", "No email clients configured"},
                {"geo:0,0", "No app found to open the map location"},
                {"market://details?id=x", "No app found to open the store link"},
                {"vnd.youtube:abc", "No app found to open the link"}};
        for (String[] link : links) {
            client(web).shouldOverrideUrlLoading(web.webView, link[0]);
            assertEquals(link[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void appLinksOpenTheirScreenOrSayThereIsNone() {
        Website645936 web = open();
        assertTrue(client(web).shouldOverrideUrlLoading(web.webView, "mivorio://Gallery73166"));
        // The host names the screen to open.
        assertEquals(Gallery73166.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        client(web).shouldOverrideUrlLoading(web.webView, "mivorio://Website645936/contact.html");
        Intent page = shadowOf(web).getNextStartedActivity();
        assertEquals(Website645936.class.getName(), page.getComponent().getClassName());
        // The path after the host is passed on as the page to load.
        assertEquals("/contact.html", page.getStringExtra(AppConfig.NAVIGATION_PAGE));

        // An unknown host is still consumed: nothing starts, and a toast names the link.
        assertTrue(client(web).shouldOverrideUrlLoading(web.webView, "mivorio://Nowhere"));
        assertNull(shadowOf(web).getNextStartedActivity());
        assertEquals("Failed to open mivorio://Nowhere", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshShowsProgressBackWalksHistoryAndErrorsOfferRetry() {
        Website645936 web = open();
        WebView view = web.webView;
        Menu menu = ((Toolbar) web.findViewById(R.id.toolbar)).getMenu();
        client(web).onPageStarted(view, "https://example.com/a", null);
        // onPageStarted expands the refresh item's action view to show progress, and
        // onPageFinished collapses it.
        assertTrue(menu.findItem(R.id.refresh).isActionViewExpanded());
        client(web).onPageFinished(view, "https://example.com/a");
        assertFalse(menu.findItem(R.id.refresh).isActionViewExpanded());
        menu.performIdentifierAction(R.id.refresh, 0);
        // The WebView last loaded the content page, so refresh must load the URL the page
        // callbacks reported.
        assertEquals("https://example.com/a", lastLoaded(web));

        shadowOf(view).setCanGoBack(true);
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // With history available, back is consumed and calls goBack once.
        assertEquals(1, shadowOf(view).getGoBackInvocations());

        client(web).onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.com/a");
        // A load error swaps in about:blank and posts a retry dialog, which appears once the
        // looper runs.
        assertEquals("about:blank", lastLoaded(web));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button reloads the URL that failed.
        assertEquals("https://example.com/a", lastLoaded(web));

        // A dead renderer drops the WebView; back then leaves the screen without it.
        assertTrue(client(web).onRenderProcessGone(view, null));
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
    }

    @Test
    public void downloadsOpenInAnAppLocationIsDeniedAndQuotaDoubled() throws Exception {
        Website645936 web = open();
        String url = "https://example.com/f.pdf";
        shadowOf(web.webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        Intent viewer = shadowOf(web).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        // With activity checks off, the download opens as a VIEW of the URL with the given MIME
        // type.
        assertEquals(url, viewer.getDataString());

        // Without an app for the type, the link itself is opened.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A browser is registered only for https VIEW intents, so the typed intent fails and the
        // untyped fallback resolves to it.
        ComponentName browserApp = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        shadowOf(web.getPackageManager()).addActivityIfNotPresent(browserApp);
        shadowOf(web.getPackageManager()).addIntentFilterForActivity(browserApp, links);
        shadowOf(web.webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertNull(browser.getType());
        assertEquals(url, browser.getDataString());

        WebChromeClient chrome = shadowOf(web.webView).getWebChromeClient();
        List<Object> answers = new ArrayList<>();
        // Geolocation is refused, so the callback gets allow=false.
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", (origin, allow, retain) -> answers.add(allow));
        chrome.onExceededDatabaseQuota(url, "db", 0, 5000, 0, answers::add);
        // The quota updater gets twice the estimated size, so 5000 becomes 10000, with the current
        // and total quota both 0.
        assertEquals(List.of(false, 10000L), answers);
    }
}
