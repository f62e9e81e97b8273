/*
 * Activity that shows a WebView loading one of three things: an asset page named by the intent's
 * navigation extra, a saved state, or a configured start URL. WebChromeClientImpl raises database
 * quotas and answers geolocation prompts through runtime permissions. WebViewClientImpl tracks the
 * current URL and loading state, swaps a failed main page for about:blank with a retry dialog, and
 * routes non-web schemes to other apps. The clients share currentUrl, loading, resumed and the
 * pending geolocation callback with the activity. Pause and resume are forwarded to the WebView by
 * reflection and to cookie syncing.
 */
package com.mivorio.dev518376.app530813;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Website645936 extends MivorioActivity {

	/**
	 * Shared by all instances; used only by isParentReachable.
	 */
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

	/**
	 * Both location permissions are requested together under request code 1, which
	 * onRequestPermissionsResult matches.
	 */
	private static String[] locationPermissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION};
	WebView webView;
	/**
	 * -1 means not yet read; onCreate fills it from ThemeUtils once.
	 */
	int colorTheme = -1;
	MenuItem refreshItem;
	private int lastIndex = -1;
	/**
	 * When true, handleUrlLoad lets web URIs load in place and sends other unmatched schemes out
	 * through UriRewriter.toExternalUri; sms links then take that path too.
	 */
	private boolean externalHandling = false;
	/**
	 * Set by onPageStarted and cleared by onPageFinished; onCreateOptionsMenu reads it so a menu
	 * built mid-load still expands the refresh item.
	 */
	private boolean loading = false;
	/**
	 * While false, WebView geolocation is not switched on and every prompt is denied at once.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Drives the built-in zoom, zoom support, overview mode and wide viewport settings in
	 * onCreate.
	 */
	private boolean zoomEnabled = true;
	/**
	 * Last started URL other than about:blank; refresh reloads it and handleLoadError reacts only
	 * to failures of it.
	 */
	private String currentUrl;
	/**
	 * Held with geoOrigin while a permission request or rationale dialog is pending;
	 * onRequestPermissionsResult answers and clears both.
	 */
	private GeolocationPermissions.Callback geoCallback = null;
	private String geoOrigin = null;
	/**
	 * True between onResume and onPause; the connection-error dialog is shown only then.
	 */
	private boolean resumed;

	/**
	 * Looks up a public no-argument WebView method by name and calls it. A missing method or a
	 * failing call is ignored, and a null webView after the render process is gone skips the call.
	 */
	private void invokeWebViewMethod(String method) {
		if (webView != null) {
			try {
				Method m = WebView.class.getMethod(method);
				m.invoke(webView);
			} catch (NoSuchMethodException unused) {
			} catch (IllegalAccessException unused) {
			} catch (InvocationTargetException unused) {
			}
		}
	}


	protected final void updateRefreshItem() {
		if (refreshItem != null) {
			// Expands the refresh item's action view while a page loads; onPageFinished collapses
			// it.
			MenuItemCompat.expandActionView(refreshItem);
		}
	}


	private static boolean isWithinAssetFolder(String url) {
		String path = Uri.parse(url).getPath();
		if (path == null) {
			return false;
		}
		for (String segment : path.replace('\\', '/').split("/")) {
			if (segment.equals("..")) {
				return false;
			}
		}
		return true;
	}


	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Website645936_activity_title);
	}


	@Override
	protected String getActivityTypeForAnalytics() {
		return "Website";
	}


	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}


	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}


	@Override
	protected boolean isDetailActivity() {
		return false;
	}


	@Override
	protected boolean isParentReachable() {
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read only once per instance, since the field starts at -1.
		if (this.colorTheme == -1) {
			this.colorTheme = ThemeUtils.getColorTheme(this);
		}

		this.setToolbarTitle(R.string.Website645936_activity_title);

		// CookieSyncManager.getInstance, used in onPause, onResume and onPageFinished, throws
		// unless createInstance has run first.
		CookieSyncManager.createInstance(this);

		this.webView = (WebView) this.findViewById(R.id.webView1);
		this.webView.setWebChromeClient(new WebChromeClientImpl());
		if (this.geolocationEnabled) {
			this.webView.getSettings().setGeolocationEnabled(true);
		}
		this.webView.setWebViewClient(new WebViewClientImpl());

		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.webView.getSettings().setLightTouchEnabled(true);

		this.webView.getSettings().setDatabaseEnabled(true);
		this.webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");

		this.webView.getSettings().setDomStorageEnabled(true);

		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setAcceptFileSchemeCookies(true);
		// Mixed content mode and third-party cookies exist only from API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
		this.webView.getSettings().setDisplayZoomControls(false);
		this.webView.getSettings().setSupportZoom(this.zoomEnabled);
		this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
		this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);

		// Opens a download URL with ACTION_VIEW and its MIME type; if no activity handles it,
		// AppConfig.openUrl opens the URL instead.
		this.webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long size) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimetype);
				try {
					Website645936.this.startActivity(intent);
				} catch (ActivityNotFoundException ignore) {
					AppConfig.openUrl(webView.getContext(), url);
				}
			}
		});

		String page = "";

		Intent intent = this.getIntent();
		if (intent != null) {
			page = intent.getStringExtra(AppConfig.NAVIGATION_PAGE);
		}

		if ((page != null) && !page.equals("")) {
			String url = "file:///android_asset/Website645936" + page;
			if (isWithinAssetFolder(url)) {
				this.webView.loadUrl(url);
				return;
			}
		}

		if (savedInstanceState != null) {
			// Returns so the default content load below does not replace the restored history.
			this.webView.restoreState(savedInstanceState);
			return;
		}

		this.webView.loadUrl(this.getString(R.string.Website645936_webview_content));
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);

		refreshItem = menu.findItem(R.id.refresh);
		// The menu can be built after a load has started, so the loading state is shown here as
		// well.
		if (loading) {
			updateRefreshItem();
		}

		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history and only then falls to the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.webView != null) && this.webView.canGoBack()) {
			this.webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Loads currentUrl instead of reload(), because after an error the WebView shows
		// about:blank and currentUrl still holds the failed page.
		case R.id.refresh:
			if (webView != null) {
				if (currentUrl != null) {
					webView.loadUrl(currentUrl);
				} else {
					webView.reload();
				}
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onPause() {
		super.onPause();

		this.invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
		this.resumed = false;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 1 with a pending callback is handled here; anything else goes to the
		// superclass.
		if ((requestCode != 1) || (geoCallback == null) || (geoOrigin == null)) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		// Allowed only if there is at least one result and every result is granted. Example:
		// {GRANTED, DENIED} gives false, and an empty array gives false.
		boolean allowed = false;
		if (grantResults.length > 0) {
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					allowed = false;
					break;
				}
				allowed = true;
			}
		}

		// The last argument false tells the WebView not to retain the decision.
		geoCallback.invoke(geoOrigin, allowed, false);
		geoCallback = null;
		geoOrigin = null;
	}


	@Override
	public void onResume() {
		super.onResume();

		this.invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		this.resumed = true;
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets onCreate rebuild the page history through restoreState.
		if (webView != null) {
			webView.saveState(outState);
		}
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
		setContentView(R.layout.webview_main);

	}

	final class WebChromeClientImpl extends WebChromeClient {

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedSize,
				long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the estimated size; example: an estimate of 5 MB raises the quota to 10
			// MB.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}


		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// Order: deny if disabled, allow if both permissions are held, otherwise stash the
			// callback and either request at once or first show a rationale dialog.
			if (!geolocationEnabled) {
				callback.invoke(origin, false, false);
				return;
			}

			if ((ContextCompat.checkSelfPermission(Website645936.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
					&& (ContextCompat.checkSelfPermission(Website645936.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
				callback.invoke(origin, true, false);
				return;
			}

			geoCallback = callback;
			geoOrigin = origin;

			if (!ActivityCompat.shouldShowRequestPermissionRationale(Website645936.this, Manifest.permission.ACCESS_FINE_LOCATION)
					&& !ActivityCompat.shouldShowRequestPermissionRationale(Website645936.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
				ActivityCompat.requestPermissions(Website645936.this, locationPermissions, 1);
				return;
			}

			String message = Website645936.this.getString(R.string.location_permission_request);
			DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Negative denies; positive requests the permissions, with the answer arriving
					// in onRequestPermissionsResult. Dismissing the dialog denies through
					// cancelListener.
					switch (which) {
					case DialogInterface.BUTTON_NEGATIVE:
						geoCallback.invoke(geoOrigin, false, false);
						break;
					case DialogInterface.BUTTON_POSITIVE:
						ActivityCompat.requestPermissions(Website645936.this, locationPermissions, 1);
						return;
					}
				}
			};
			DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					geoCallback.invoke(geoOrigin, false, false);
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(Website645936.this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener);
			builder.setOnCancelListener(cancelListener);
			builder.create().show();
		}

	}

	final class WebViewClientImpl extends WebViewClient {
		/**
		 * Last URL opened, handed out or allowed to load; read when the WebView navigates to
		 * about:blank.
		 */
		String lastUrl = "";

		private void handleLoadError(final WebView view, String failingUrl) {
			// Only a failure of the main page (currentUrl) is handled; other failing URLs are
			// ignored.
			if ((currentUrl != null) && currentUrl.equals(failingUrl)) {
				// onPageStarted does not record about:blank, so currentUrl keeps the failed URL
				// for Retry and refresh.
				view.loadUrl("about:blank");

				// The dialog is skipped while paused or finishing.
				if (resumed && !Website645936.this.isFinishing()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(Website645936.this);

					builder.setTitle("No Internet connection");
					builder.setMessage("Please check your connection and try again.");

					builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (currentUrl != null) {
								view.loadUrl(currentUrl);
							}
						}
					});

					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					builder.create().show();
				}
			}
		}


		@Override
		public void onLoadResource(WebView view, String url) {
		}


		@Override
		public void onPageFinished(WebView view, String url) {
			loading = false;

			if (refreshItem != null) {
				MenuItemCompat.collapseActionView(refreshItem);
			}

			CookieSyncManager.getInstance().sync();

			// Drops the WebView back history once the blank page finishes, so onKeyDown has
			// nothing to go back to.
			if (url.equals("about:blank")) {
				view.clearHistory();
			}
		}


		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (!url.equals("about:blank")) {
				currentUrl = url;
			}

			loading = true;
			updateRefreshItem();
		}


		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			handleLoadError(view, failingUrl);
		}


		/**
		 * Request-based error callback; it uses the same handler with the request URL.
		 */
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			handleLoadError(view, request.getUrl().toString());
		}


		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			// Destroys the WebView and nulls the field; the other webView users check for null.
			// Returning true tells the system the app handled the loss.
			if (webView != null) {
				webView.destroy();
				webView = null;
			}

			return true;
		}


		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}


		/**
		 * Records lastUrl before trying. Any exception while building or starting the intent shows
		 * a toast and returns false.
		 */
		private boolean openExternalUri(Uri uri, String scheme) {
			lastUrl = uri.toString();

			try {
				Intent intent = AppConfig.createIntent(uri, scheme);
				startActivity(intent);
				return true;
			} catch (Exception ignore) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
			}

			return false;
		}


		/**
		 * A failureMessage of 0 means no toast on failure.
		 */
		private boolean startIntentForUri(String action, Uri uri, int failureMessage) {
			lastUrl = uri.toString();

			try {
				Intent intent = new Intent(action, uri);
				startActivity(intent);
				return true;
			} catch (Exception ignore) {
				if (failureMessage != 0) {
					Toast.makeText(getApplicationContext(), failureMessage, Toast.LENGTH_SHORT).show();
				}
			}

			return false;
		}


		/**
		 * Returns true when the WebView must not load the URL itself and false to let it load.
		 * Fixed schemes are checked first, then external mode, then the special URLs, and anything
		 * else loads in place.
		 */
		private boolean handleUrlLoad(WebView view, Uri url) {
			String scheme = url.getScheme();
			String urlString = url.toString();

			if (UriUtils.isAppUri(url)) {
				boolean success = AppConfig.openAppUri(Website645936.this, url);
				if (!success) {
					Toast.makeText(getApplicationContext(),
							Website645936.this.getString(R.string.failed_to_open_url, UriUtils.toDisplayString(url)),
							Toast.LENGTH_SHORT).show();
				}
				lastUrl = url.toString();
				return true;
			}

			if ("tel".equals(scheme)) {
				// tel links become a dial URI and open with ACTION_DIAL.
				startIntentForUri(Intent.ACTION_DIAL, UriRewriter.applyFlags(UriUtils.toDialUri(url), 5432), R.string.dialer_not_available);
				return true;
			}

			if (!externalHandling && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				openExternalUri(UriRewriter.applyFlags(url, 5432), scheme);
				return true;
			}

			if ("mailto".equals(scheme)) {
				startIntentForUri(Intent.ACTION_VIEW, UriRewriter.applyFlags(url, 5418), R.string.no_email_clients_configured);
				return true;
			}

			if ("geo".equals(scheme)) {
				startIntentForUri(Intent.ACTION_VIEW, UriRewriter.applyFlags(url, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			}

			if ("market".equals(scheme)) {
				startIntentForUri(Intent.ACTION_VIEW, UriRewriter.applyFlags(url, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			}

			if ("vnd.youtube".equals(scheme)) {
				startIntentForUri(Intent.ACTION_VIEW, UriRewriter.applyFlags(url, 5383), R.string.no_app_found_to_open_url);
				return true;
			}

			// In external mode, web URIs load in place and other URIs are converted and opened
			// outside; a failed conversion or open falls through to a toast.
			if (Website645936.this.externalHandling) {
				Uri altUrl = null;
				boolean success = false;
				try {
					if (UriUtils.isWebUri(url)) {
						lastUrl = urlString;
						return false;
					}

					altUrl = UriRewriter.toExternalUri(url);
					success = true;
				} catch (Exception ignored) {
					// Falls through to the failure message below.
				}

				// success is set only after altUrl is assigned, so altUrl is non-null here.
				if (success) {
					try {
						try {
							AppConfig.openUrl(view.getContext(), altUrl.toString());
						} catch (ActivityNotFoundException ignore) {
							Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
						}

						lastUrl = altUrl.toString();
						return true;
					} catch (Exception ignored) {
						// Falls through to the failure message below.
					}
				}

				// Picks the failure text: a shortened form for web URIs, the converted URI if
				// there is one, else the original.
				if (UriUtils.isWebUri(url)) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.failed_to_open_url, UriUtils.shorten(UriUtils.toDisplayString(url))),
							Toast.LENGTH_SHORT).show();
				} else if (altUrl != null) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.failed_to_open_url, UriUtils.toDisplayString(altUrl)),
							Toast.LENGTH_SHORT).show();
					lastUrl = altUrl.toString();
					return true;
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.failed_to_open_url, UriUtils.toDisplayString(url)),
							Toast.LENGTH_SHORT).show();
				}

				lastUrl = urlString;
				return true;
			}

			// This exact asset URL loads in place without updating lastUrl.
			if ("file:///android_asset/webkit/".equals(urlString)) {
				return false;
			}

			// A navigation to about:blank goes back to lastUrl. If its scheme is one handled
			// above, it is dispatched again; otherwise it is reloaded in the WebView. Example:
			// lastUrl "mailto:a@b" opens the mail intent again.
			if ("about:blank".equalsIgnoreCase(urlString)) {
				Uri uri = Uri.parse(lastUrl);
				if (uri != null) {
					String s = uri.getScheme();
					if ("mivorio".equals(s) || "tel".equals(s) || "mailto".equals(s) || "geo".equals(s) ||
							"market".equals(s) || "vnd.youtube".equals(s) || "sms".equals(s) || "smsto".equals(s)) {
						this.handleUrlLoad(view, uri);
						return true;
					}
				}

				view.loadUrl(lastUrl);
				return true;
			}

			// Every other URL is recorded and loaded by the WebView.
			lastUrl = urlString;
			return false;
		}


		/**
		 * API 24+ overload; passes the request's Uri to the same handler.
		 */
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return (handleUrlLoad(view, request.getUrl()));
		}


		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Null or empty URLs are blocked and recorded as lastUrl.
			if ((url == null) || url.equals("")) {
				lastUrl = url;
				return true;
			}

			Uri uri = Uri.parse(url);
			return (handleUrlLoad(view, uri));
		}

	}

}
