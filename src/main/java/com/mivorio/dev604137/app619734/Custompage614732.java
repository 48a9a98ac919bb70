/*
 * Shows a web page in a WebView, choosing in order a bundled asset page named by an intent extra,
 * the saved WebView state, or a URL from a string resource. GeoChromeClient answers page
 * geolocation prompts and parks the callback and origin in fields until the runtime permission
 * result arrives. WebNavigationClient routes links by scheme to other apps, or lets the WebView
 * load them, and tracks the last URL so an about:blank navigation can replay it. Page start and
 * finish toggle pageLoading, which drives the refresh spinner in the options menu. Pause and
 * resume pause the WebView and stop or restart cookie syncing.
 */
package com.mivorio.dev604137.app619734;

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
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev604137.app619734.ads.AdConfig;

import java.lang.reflect.InvocationTargetException;

public class Custompage614732 extends MivorioActivity {
    /**
     * Both location permissions are requested together under request code 1, which
     * onRequestPermissionsResult matches.
     */
    private static String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();
    WebView webView;
    MenuItem refreshMenuItem;
    /**
     * A value of -1 marks the color as not yet resolved, so onCreate looks it up only once.
     */
    int themeColor = -1;
    private int pendingIndex = -1;
    /**
     * While this is true, every link that no earlier scheme branch claims and that is not internal
     * is sent out of the WebView, and sms links fall into that branch too.
     */
    private boolean handleExternally = true;
    /**
     * This lets onCreateOptionsMenu start the spinner when the menu is built after a page has
     * already begun loading.
     */
    private boolean pageLoading = false;
    /**
     * While this is false, onCreate leaves WebView geolocation off and GeoChromeClient denies
     * every prompt.
     */
    private boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;
    /**
     * Set while a geolocation prompt waits for the user. onRequestPermissionsResult answers it and
     * clears both fields.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.themeColor == -1) {
            this.themeColor = PhotoIndexConfig.resolveThemeColor(this);
        }
        setToolbarTitle(R.string.Custompage614732_activity_title);
        // The sync manager must exist before getInstance is used in onResume, onPause and
        // onPageFinished.
        CookieSyncManager.createInstance(this);
        this.webView = (WebView) findViewById(R.id.webView1);
        this.webView.setWebChromeClient(new GeoChromeClient());
        if (this.geolocationEnabled) {
            this.webView.getSettings().setGeolocationEnabled(true);
        }
        this.webView.setWebViewClient(new WebNavigationClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // Web SQL databases are stored in the app's private databases directory.
        this.webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);
        // From Lollipop on, HTTP content inside HTTPS pages is allowed in compatibility mode, and
        // third-party cookies are accepted for this WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // All zoom settings follow zoomEnabled. The on-screen controls stay hidden, which leaves
        // pinch zoom.
        this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(this.zoomEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
        // Downloads are handed to another app as an ACTION_VIEW intent for the URL and MIME type.
        // When no app matches, the URL goes to FeatureFlags.launchExternalUrl.
        this.webView.setDownloadListener(new DownloadListener() {
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    Custompage614732.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    FeatureFlags.launchExternalUrl(Custompage614732.this.webView.getContext(), url);
                }
            }
        });
        // getStringExtra yields null when the extra is absent, so the check below tests for both
        // null and empty.
        String navPage = "";
        Intent intent = getIntent();
        if (intent != null) {
            navPage = intent.getStringExtra("com.mivorio.dev604137.app619734.NAVIGATION_PAGE");
        }
        // An asset page from the intent takes priority over saved state, which takes priority over
        // the default URL resource.
        if (navPage != null && !navPage.equals("") && isAssetPage(navPage)) {
            this.webView.loadUrl("file:///android_asset/Custompage614732" + navPage);
        } else if (savedInstanceState != null) {
            this.webView.restoreState(savedInstanceState);
        } else {
            this.webView.loadUrl(getString(R.string.Custompage614732_webview_content));
        }
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    /**
     * Rejects a page path that climbs out of the asset folder. The path is parsed without
     * normalizing and backslashes become slashes. Any segment that trims to .. fails the check;
     * for example, "/../x.html" yields the segment ".." and returns false. A URI with no path also
     * fails.
     */
    private static boolean isAssetPage(String navPage) {
        String path = Uri.parse("file:///android_asset/Custompage614732" + navPage).getPath();
        if (path == null) {
            return false;
        }
        for (String segment : path.replace('\\', '/').split("/")) {
            if (segment.trim().equals("..")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calls a public no-argument WebView method by name through reflection. Lookup, access and
     * invocation failures are swallowed, so a method absent on the running API level does nothing.
     */
    private void invokeWebViewMethod(String methodName) {
        if (this.webView != null) {
            try {
                WebView.class.getMethod(methodName).invoke(this.webView);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            }
        }
    }

    /**
     * Swaps the refresh item's view for a progress layout, which onPageFinished clears. Before the
     * menu exists there is no item, which is why onCreateOptionsMenu checks pageLoading.
     */
    protected final void startRefreshAnimation() {
        if (this.refreshMenuItem != null) {
            MenuItemCompat.setActionView(this.refreshMenuItem, R.layout.refresh_progress);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        this.refreshMenuItem = menu.findItem(R.id.refresh);
        if (this.pageLoading) {
            startRefreshAnimation();
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Loads the content banner again, making the same call that onCreate makes.
     */
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first, and only then does the default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                // The refresh item is consumed even when there is no WebView to reload.
                if (this.webView != null) {
                    this.webView.reload();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void onPause() {
        super.onPause();
        // Pauses the WebView and stops cookie syncing. onResume undoes both in the same order.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers only a prompt that is still pending. Empty grantResults count as denied, and
        // every entry must be granted.
        if (requestCode == 1 && this.pendingGeoCallback != null && this.pendingGeoOrigin != null) {
            boolean allowed = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allowed = false;
                    break;
                }
            }
            // Passing retain as false means the answer is not remembered, so the origin is asked
            // again next time. The fields are cleared so a later result finds nothing pending.
            this.pendingGeoCallback.invoke(this.pendingGeoOrigin, allowed, false);
            this.pendingGeoCallback = null;
            this.pendingGeoOrigin = null;
            return;
        }
        // Other request codes, or a result with no prompt pending, go to the base activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
    }

    public void onSaveInstanceState(Bundle outState) {
        // The WebView state is saved beside the views' own. onCreate restores it when no asset page
        // is requested.
        super.onSaveInstanceState(outState);
        this.webView.saveState(outState);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Custompage614732_activity_title);
    }

    /**
     * A fixed type label, while the title comes from the same string resource as the toolbar
     * title.
     */
    protected String getActivityTypeForAnalytics() {
        return "Custom Page";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        return activityHelper.canReachParent(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    private final class GeoChromeClient extends WebChromeClient {
        private GeoChromeClient() {
        }

        /**
         * Grants double the size the page estimated; for example, an estimate of 5 MB raises the
         * quota to 10 MB.
         */
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            quotaUpdater.updateQuota(2 * estimatedSize);
        }

        /**
         * When geolocation is on and both permissions are held, the origin is allowed at once.
         * Otherwise the callback and origin are parked, and either a rationale dialog is shown or
         * the permissions are requested directly; the answer arrives later in
         * onRequestPermissionsResult. With geolocation off, the origin is denied.
         */
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (Custompage614732.this.geolocationEnabled) {
                if (ContextCompat.checkSelfPermission(Custompage614732.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Custompage614732.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                    return;
                }
                Custompage614732.this.pendingGeoCallback = callback;
                Custompage614732.this.pendingGeoOrigin = origin;
                // A rationale is due when the user has denied before without choosing not to be
                // asked again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(Custompage614732.this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(Custompage614732.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    String message = Custompage614732.this.getString(R.string.location_permission_request);
                    DialogInterface.OnClickListener buttonClick = new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            // The negative button denies. The positive button requests the
                            // permissions.
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    Custompage614732.this.pendingGeoCallback.invoke(Custompage614732.this.pendingGeoOrigin, false, false);
                                    return;
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Request code 1 routes the result to the pending prompt in
                                    // onRequestPermissionsResult.
                                    ActivityCompat.requestPermissions(Custompage614732.this, Custompage614732.LOCATION_PERMISSIONS, 1);
                                    return;
                                default:
                                    return;
                            }
                        }
                    };
                    // Dismissing the dialog counts as a denial, just like the negative button.
                    new AlertDialog.Builder(Custompage614732.this).setMessage(message).setPositiveButton(android.R.string.ok, buttonClick).setNegativeButton(android.R.string.cancel, buttonClick).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public final void onCancel(DialogInterface dialog) {
                            Custompage614732.this.pendingGeoCallback.invoke(Custompage614732.this.pendingGeoOrigin, false, false);
                        }
                    }).create().show();
                    return;
                }
                ActivityCompat.requestPermissions(Custompage614732.this, Custompage614732.LOCATION_PERMISSIONS, 1);
                return;
            }
            callback.invoke(origin, false, false);
        }
    }

    private final class WebNavigationClient extends WebViewClient {
        /**
         * The last URL the client handled or let load. An about:blank navigation replays it.
         */
        String lastUrl = "";

        private WebNavigationClient() {
        }

        /**
         * Starts the intent that FeatureFlags builds for the URI and scheme. Any exception shows a
         * no-app toast and returns false, and the URI is recorded as lastUrl either way.
         */
        private boolean openIntentUri(Uri uri, String scheme) {
            this.lastUrl = uri.toString();
            try {
                Intent smsIntent = FeatureFlags.createIntentForUri(uri, scheme);
                Custompage614732.this.startActivity(smsIntent);
                return true;
            } catch (Exception e) {
                Toast.makeText(Custompage614732.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Starts an activity with the given action and data. On any exception it shows messageId
         * as a toast unless it is 0. handleUrlOverride returns true whatever this method returns.
         */
        private boolean startActivityForUri(String action, Uri data, int messageId) {
            this.lastUrl = data.toString();
            try {
                Custompage614732.this.startActivity(new Intent(action, data));
                return true;
            } catch (Exception e) {
                if (messageId != 0) {
                    Toast.makeText(Custompage614732.this.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * From API 24, the WebView passes a request object, and both overloads share
         * handleUrlOverride.
         */
        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrlOverride(view, request.getUrl());
        }

        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is swallowed so the WebView does not load it.
            if (url == null || url.equals("")) {
                this.lastUrl = url;
                return true;
            }
            return handleUrlOverride(view, Uri.parse(url));
        }

        /**
         * Returns true when the link is handled outside the WebView or swallowed, and false to let
         * the WebView load it. Branch order matters: app URIs come first, then tel, then sms only
         * when handleExternally is false, then mailto, geo, market and vnd.youtube. Each of these
         * consumes the link even if no app opens it.
         */
        private boolean handleUrlOverride(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();
            if (UriUtils.isAppUri(uri)) {
                boolean handled = FeatureFlags.tryOpenUri(Custompage614732.this, uri);
                if (!handled) {
                    Toast.makeText(Custompage614732.this.getApplicationContext(), Custompage614732.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
                }
                this.lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                startActivityForUri(Intent.ACTION_DIAL, UriIntentFactory.createIntent(UriUtils.getPhoneNumber(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!Custompage614732.this.handleExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                openIntentUri(UriIntentFactory.createIntent(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                startActivityForUri(Intent.ACTION_VIEW, UriIntentFactory.createIntent(uri, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                startActivityForUri(Intent.ACTION_VIEW, UriIntentFactory.createIntent(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                startActivityForUri(Intent.ACTION_VIEW, UriIntentFactory.createIntent(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                startActivityForUri(Intent.ACTION_VIEW, UriIntentFactory.createIntent(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else if (Custompage614732.this.handleExternally) {
                String fallbackUrl = null;
                Uri fallbackUri = null;
                try {
                    // Internal URIs stay in the WebView. Anything else is rewritten by
                    // resolveFallbackUri and launched outside.
                    if (UriUtils.isInternalUri(uri)) {
                        this.lastUrl = url;
                        return false;
                    }
                    fallbackUri = UriIntentFactory.resolveFallbackUri(uri);
                    fallbackUrl = fallbackUri.toString();
                    try {
                        FeatureFlags.launchExternalUrl(view.getContext(), fallbackUrl);
                    } catch (ActivityNotFoundException e) {
                        // A missing handler only shows a toast; the link is still consumed and the
                        // fallback is recorded.
                        Toast.makeText(Custompage614732.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    this.lastUrl = fallbackUrl;
                    return true;
                } catch (Exception e2) {
                    // Any other failure also consumes the link. The toast names the original URI
                    // when it is internal or no fallback was computed, and the fallback otherwise.
                    // Only the fallback case records the fallback URL.
                    if (UriUtils.isInternalUri(uri)) {
                        Toast.makeText(Custompage614732.this.getApplicationContext(), Custompage614732.this.getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayText(uri))), Toast.LENGTH_SHORT).show();
                    } else if (fallbackUri != null) {
                        Toast.makeText(Custompage614732.this.getApplicationContext(), Custompage614732.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayText(fallbackUri)), Toast.LENGTH_SHORT).show();
                        this.lastUrl = fallbackUrl;
                        return true;
                    } else {
                        Toast.makeText(Custompage614732.this.getApplicationContext(), Custompage614732.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
                    }
                    this.lastUrl = url;
                    return true;
                }
            } else if ("file:///android_asset/webkit/".equals(url)) {
                // This is reached only when handleExternally is false. This exact asset URL loads
                // in the WebView and is not recorded as lastUrl.
                return false;
            } else {
                // about:blank never loads itself; the last URL is replayed instead. A URL whose
                // scheme is handled above is dispatched again through this method, and anything
                // else is loaded into the WebView.
                if ("about:blank".equalsIgnoreCase(url)) {
                    Uri lastUri = Uri.parse(this.lastUrl);
                    boolean handledScheme = false;
                    if (lastUri != null) {
                        String lastScheme = lastUri.getScheme();
                        // Retry the last URL if it was one of the schemes handled above
                        if ("mivorio".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme)
                                || "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme)
                                || "sms".equals(lastScheme) || "smsto".equals(lastScheme)) {
                            handledScheme = true;
                        }
                    }
                    if (handledScheme) {
                        handleUrlOverride(view, lastUri);
                        return true;
                    }
                    view.loadUrl(this.lastUrl);
                    return true;
                }
                // Any other URL loads normally and becomes the URL that about:blank would replay.
                this.lastUrl = url;
                return false;
            }
        }

        /**
         * Ends the spinner and flushes cookies to storage once a page has loaded.
         */
        public final void onPageFinished(WebView view, String url) {
            Custompage614732.this.pageLoading = false;
            if (Custompage614732.this.refreshMenuItem != null) {
                MenuItemCompat.setActionView(Custompage614732.this.refreshMenuItem, null);
            }
            CookieSyncManager.getInstance().sync();
        }

        /**
         * pageLoading is set before the spinner starts, so a menu built mid-load can show the
         * spinner too.
         */
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            Custompage614732.this.pageLoading = true;
            Custompage614732.this.startRefreshAnimation();
        }

        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        public final void onLoadResource(WebView view, String url) {
        }

        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }
}
