/*
 * Shows one web page inside a toolbar activity. onCreate sets up the WebView, then loads one of
 * three things: a bundled asset page named by an intent extra, the saved state, or a default URL
 * from resources. It also places an ad banner. Each navigation passes through UrlClient.handleUrl,
 * which hands special schemes to other apps and either lets the WebView load ordinary links or,
 * when handleAllUrls is set, opens them outside it. ChromeClient answers page geolocation prompts
 * by parking the callback and origin in fields until onRequestPermissionsResult delivers the
 * outcome for request code 1. Page start and finish callbacks toggle pageLoading and the refresh
 * item's progress view, and the lifecycle methods pause, resume and sync cookies.
 */
package com.mivorio.dev604137.app619734;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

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
import java.lang.reflect.Method;

public class Custompage614733 extends MivorioActivity {

    /**
     * Both permissions are requested together under request code 1, and onRequestPermissionsResult
     * allows location only if every one comes back granted.
     */
    private static String[] locationPermissions = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};

    WebView webView;
    /**
     * Assigned in onCreateOptionsMenu and null until then, so startRefreshAnimation and
     * onPageFinished check it before changing its action view.
     */
    MenuItem refreshItem;

    int themeColor = -1;

    private static MivorioActivity.ActivityHelper themeHelper = new MivorioActivity.ActivityHelper();
    private int savedIndex = -1;

    /**
     * When true, sms and smsto links skip their direct launch and join the branch that resolves
     * links and opens them outside the WebView instead of loading them in place.
     */
    private boolean handleAllUrls = false;
    /**
     * Set by onPageStarted and cleared by onPageFinished, so a menu created during a load can
     * restart the progress indicator.
     */
    private boolean pageLoading = false;
    /**
     * Gates both the WebView geolocation setting in onCreate and ChromeClient's prompt handling;
     * while false, every page request for location is denied.
     */
    private boolean geolocationEnabled = false;
    private boolean zoomControlsEnabled = true;
    /**
     * Hold the WebView's geolocation callback and its origin across the asynchronous permission
     * request; onRequestPermissionsResult uses them and then clears both.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    /**
     * Looks up a no-argument public WebView method by name through reflection and calls it on
     * webView, so a method absent on the running platform is skipped; lookup and invocation errors
     * are swallowed.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                Method targetMethod = WebView.class.getMethod(methodName);
                targetMethod.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    /**
     * Swaps the refresh item for a progress layout; onPageFinished restores the plain item by
     * setting its action view to null.
     */
    protected final void startRefreshAnimation() {
        if (refreshItem != null) {
            MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Custompage614733_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Custom Page";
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
        return themeHelper.canReachParent(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Web view back button is handled in onKeyDown so don't try to handle it here too
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 marks a theme colour that is not yet resolved, so it is resolved only once.
        if (this.themeColor == -1) {
            this.themeColor = PhotoIndexConfig.resolveThemeColor(this);
        }

        setToolbarTitle(R.string.Custompage614733_activity_title);

        // CookieSyncManager must be created before onPause and onResume call getInstance to stop
        // or start syncing.
        CookieSyncManager.createInstance(this);

        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());
        if (this.geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new UrlClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // WebSQL databases are kept under this app's own data directory, built from the package
        // name.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This setting and third-party cookie control exist only from API 21.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // One flag drives zoom support, pinch zoom, overview mode and wide viewport together,
        // while the on-screen zoom buttons stay hidden either way.
        webView.getSettings().setBuiltInZoomControls(this.zoomControlsEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(this.zoomControlsEnabled);
        webView.getSettings().setLoadWithOverviewMode(this.zoomControlsEnabled);
        webView.getSettings().setUseWideViewPort(this.zoomControlsEnabled);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads go to an app that can view the MIME type; if no app can, the URL is
                // handed to FeatureFlags.launchExternalUrl.
                Intent dlIntent = new Intent(Intent.ACTION_VIEW);
                dlIntent.setDataAndType(Uri.parse(url), mimetype);

                try {
                    Custompage614733.this.startActivity(dlIntent);
                } catch (ActivityNotFoundException e) {
                    FeatureFlags.launchExternalUrl(Custompage614733.this.webView.getContext(), url);
                }
            }
        });

        String page = "";

        Intent intent = getIntent();
        if (intent != null) {
            page = intent.getStringExtra("com.mivorio.dev604137.app619734.NAVIGATION_PAGE");
        }
        if (page != null && !page.equals("")) {
            // local asset page to open
            page = "file:///android_asset/Custompage614733" + page;
            webView.loadUrl(page);
        } else {
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Custompage614733_webview_content));
            }
        }
        // onDelayedAdLoad repeats this same call into contentAdLayout.
        AdBanner.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);

        refreshItem = menu.findItem(R.id.refresh);

        // A page may have started loading before the menu existed, when onPageStarted found
        // refreshItem null, so the indicator is restarted here.
        if (pageLoading) {
            startRefreshAnimation();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBanner.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only when there is none left does the key reach
        // the activity's normal handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true even when webView is null, so the superclass never also acts on the refresh
        // item.
        if (item.getItemId() == R.id.refresh) {
            if (webView != null) {
                webView.reload();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with the same call in onResume; cookie syncing is stopped while the activity is
        // not in the foreground.
        invokeWebViewMethod("onPause");

        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results with another request code, or with no pending geolocation prompt, belong to the
        // superclass.
        if (requestCode != 1 || this.pendingGeoCallback == null || this.pendingGeoOrigin == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Location is allowed only if every requested permission was granted
        boolean allow = false;
        // An empty result array means the request was interrupted, so location stays denied; any
        // entry other than PERMISSION_GRANTED also denies it.
        if (grantResults.length > 0) {
            allow = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allow = false;
                    break;
                }
            }
        }
        // The retain argument is false, so the WebView does not remember the answer and the page's
        // next request prompts again.
        this.pendingGeoCallback.invoke(this.pendingGeoOrigin, allow, false);
        // Clearing both fields means a later result that arrives without a new prompt goes to the
        // superclass.
        this.pendingGeoCallback = null;
        this.pendingGeoOrigin = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        invokeWebViewMethod("onResume");

        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // This is the state onCreate restores when the intent names no asset page.
        webView.saveState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    /**
     * Handles storage quota requests and geolocation prompts coming from page scripts.
     */
    private final class ChromeClient extends WebChromeClient {
        private ChromeClient() {
        }

        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the page's estimate, so an estimated 5 MB database gets a 10 MB quota.
            quotaUpdater.updateQuota(2 * estimatedSize);
        }

        /**
         * Denies at once when geolocation is disabled, allows at once when both location
         * permissions are already held, and otherwise asks the user, either after a rationale
         * dialog or directly.
         */
        public final void onGeolocationPermissionsShowPrompt(final String origin, GeolocationPermissions.Callback callback) {
            if (Custompage614733.this.geolocationEnabled) {
                if (ContextCompat.checkSelfPermission(Custompage614733.this, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Custompage614733.this, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                    return;
                }
                // The answer arrives later in onRequestPermissionsResult, which needs the callback
                // and origin stored here.
                Custompage614733.this.pendingGeoCallback = callback;
                Custompage614733.this.pendingGeoOrigin = origin;
                // Android reports a rationale as due when the user has denied the permission
                // before, so an explanation is shown first in that case.
                if (ActivityCompat.shouldShowRequestPermissionRationale(Custompage614733.this, ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(Custompage614733.this, ACCESS_COARSE_LOCATION)) {
                    String message = Custompage614733.this.getString(R.string.location_permission_request);
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Custompage614733.this, Custompage614733.locationPermissions, 1);
                                    return;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    // Cancel denies the page without asking the system for
                                    // permission.
                                    Custompage614733.this.pendingGeoCallback.invoke(Custompage614733.this.pendingGeoOrigin, false, false);
                                    return;
                                default:
                                    return;
                            }
                        }
                    };
                    // Dismissing the dialog with back or by touching outside it also denies the
                    // page.
                    new AlertDialog.Builder(Custompage614733.this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public final void onCancel(DialogInterface dialogInterface) {
                            Custompage614733.this.pendingGeoCallback.invoke(Custompage614733.this.pendingGeoOrigin, false, false);
                        }
                    }).create().show();
                    return;
                }
                // With no rationale due, the system permission dialog is shown straight away.
                ActivityCompat.requestPermissions(Custompage614733.this, Custompage614733.locationPermissions, 1);
                return;
            }
            callback.invoke(origin, false, false);
        }
    }

    private final class UrlClient extends WebViewClient {
        /**
         * Last URL handled here or handed to another app; when the WebView is sent to about:blank,
         * this value decides what to reopen.
         */
        String lastUrl;

        private UrlClient() {
            this.lastUrl = "";
        }

        /**
         * Records the URI, starts the intent built by FeatureFlags.createIntentForUri, and on any
         * failure shows a toast and returns false.
         */
        private boolean launchIntentFromUri(Uri uri, String scheme) {
            this.lastUrl = uri.toString();
            try {
                Intent intent = FeatureFlags.createIntentForUri(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(Custompage614733.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Returns true when the URL was consumed here and false to let the WebView load it; the
         * checks run in a fixed order, with app URIs, tel and sms before the other schemes, then
         * the handle-all branch, then asset, about:blank and ordinary links.
         */
        private boolean handleUrl(WebView webView, Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();
            if (UriUtils.isAppUri(uri)) {
                if (!FeatureFlags.tryOpenUri(Custompage614733.this, uri)) {
                    Toast.makeText(Custompage614733.this.getApplicationContext(), Custompage614733.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
                }
                this.lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                startIntentWithFallback(Intent.ACTION_DIAL, UriIntentFactory.createIntent(UriUtils.getPhoneNumber(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!Custompage614733.this.handleAllUrls && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                launchIntentFromUri(UriIntentFactory.createIntent(uri, 5432), scheme);
                return true;
            } else {
                if ("mailto".equals(scheme)) {
                    startIntentWithFallback(Intent.ACTION_VIEW, UriIntentFactory.createIntent(uri, 5418), R.string.no_email_clients_configured);
                    return true;
                } else if ("geo".equals(scheme)) {
                    startIntentWithFallback(Intent.ACTION_VIEW, UriIntentFactory.createIntent(uri, 5418), R.string.no_app_found_to_open_map_location);
                    return true;
                } else if ("market".equals(scheme)) {
                    startIntentWithFallback(Intent.ACTION_VIEW, UriIntentFactory.createIntent(uri, 5432), R.string.no_app_found_to_open_market_link);
                    return true;
                } else if ("vnd.youtube".equals(scheme)) {
                    startIntentWithFallback(Intent.ACTION_VIEW, UriIntentFactory.createIntent(uri, 5383), R.string.no_app_found_to_open_url);
                    return true;
                } else if (Custompage614733.this.handleAllUrls) {
                    // resolved becomes true only if resolveFallbackUri returned without throwing.
                    String resolvedUrl = null;
                    Uri resolvedUri = null;
                    boolean resolved = false;
                    try {
                        // Internal URIs stay inside the WebView even when all other URLs are
                        // handled externally.
                        if (UriUtils.isInternalUri(uri)) {
                            this.lastUrl = url;
                            return false;
                        }
                        resolvedUri = UriIntentFactory.resolveFallbackUri(uri);
                        resolvedUrl = resolvedUri.toString();
                        resolved = true;
                    } catch (Exception e) {
                    }
                    if (resolved) {
                        // Open the resolved url outside of the web view
                        try {
                            try {
                                // A missing handler only shows a toast; the URL still counts as
                                // consumed, and lastUrl becomes the resolved URL.
                                FeatureFlags.launchExternalUrl(webView.getContext(), resolvedUrl);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(Custompage614733.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                            }
                            this.lastUrl = resolvedUrl;
                            return true;
                        } catch (Exception e) {
                        }
                    }
                    // Reached when resolution or launching failed in another way; each path shows
                    // a failure toast with the best display text available and consumes the URL.
                    if (UriUtils.isInternalUri(uri)) {
                        Toast.makeText(Custompage614733.this.getApplicationContext(), Custompage614733.this.getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayText(uri))), Toast.LENGTH_SHORT).show();
                    } else if (resolvedUri != null) {
                        Toast.makeText(Custompage614733.this.getApplicationContext(), Custompage614733.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayText(resolvedUri)), Toast.LENGTH_SHORT).show();
                        this.lastUrl = resolvedUrl;
                        return true;
                    } else {
                        Toast.makeText(Custompage614733.this.getApplicationContext(), Custompage614733.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
                    }
                    this.lastUrl = url;
                    return true;
                } else if ("file:///android_asset/webkit/".equals(url)) {
                    // Internal web view asset page, let the web view load it
                    return false;
                } else if ("about:blank".equalsIgnoreCase(url)) {
                    // The WebView landed on about:blank, so the previous URL is replayed: a scheme
                    // handled above is routed through handleUrl again, and any other URL is
                    // reloaded in the WebView.
                    boolean handledScheme = false;
                    uri = Uri.parse(this.lastUrl);
                    if (uri != null) {
                        String lastScheme = uri.getScheme();
                        if ("mivorio".equals(lastScheme)
                                || "tel".equals(lastScheme)
                                || "mailto".equals(lastScheme)
                                || "geo".equals(lastScheme)
                                || "market".equals(lastScheme)
                                || "vnd.youtube".equals(lastScheme)
                                || "sms".equals(lastScheme)
                                || "smsto".equals(lastScheme)) {
                            handledScheme = true;
                        }
                    }
                    if (handledScheme) {
                        // The recursive call's result is ignored, because the blank page is
                        // consumed either way.
                        handleUrl(webView, uri);
                    } else {
                        webView.loadUrl(this.lastUrl);
                    }
                    return true;
                } else {
                    // Remembered so a later about:blank can return to this page.
                    this.lastUrl = url;
                    return false;
                }
            }
        }

        /**
         * Records the URI and starts the action; on failure it shows the given message unless the
         * resource id is 0, then returns false.
         */
        private boolean startIntentWithFallback(String action, Uri uri, int fallbackErrorStringId) {
            this.lastUrl = uri.toString();
            try {
                startActivity(new Intent(action, uri));
                return true;
            } catch (Exception e) {
                if (fallbackErrorStringId != 0) {
                    Toast.makeText(Custompage614733.this.getApplicationContext(), fallbackErrorStringId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        public final void onLoadResource(WebView view, String url) {
        }

        /**
         * Clears the loading flag, restores the plain refresh item and flushes cookies to storage.
         */
        public final void onPageFinished(WebView view, String url) {
            Custompage614733.this.pageLoading = false;
            if (Custompage614733.this.refreshItem != null) {
                MenuItemCompat.setActionView(Custompage614733.this.refreshItem, null);
            }

            CookieSyncManager.getInstance().sync();
        }

        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            Custompage614733.this.pageLoading = true;
            Custompage614733.this.startRefreshAnimation();
        }

        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Platforms from API 24 call this request-based variant and older ones call the string
         * variant; both lead to handleUrl.
         */
        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl());
        }

        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Null or empty URLs are consumed so the WebView does not navigate to them.
            if (url == null || url.equals("")) {
                this.lastUrl = url;
                return true;
            }
            return handleUrl(view, Uri.parse(url));
        }
    }
}
