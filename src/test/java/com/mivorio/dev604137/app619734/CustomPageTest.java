/*
 * Checks, under Robolectric, how the two custom page screens load their asset pages, keep WebView
 * state, route tapped links and downloads, and handle refresh and Back. Helpers start a screen
 * with an optional NAVIGATION_PAGE extra, fake a WebResourceRequest to ask the screen's
 * WebViewClient whether it takes a URL, and read started intents in order from the shadow
 * application's queue. Most tests loop over both screens; a few pin behaviour that differs between
 * them, such as how smsto: and web links open.
 */
package com.mivorio.dev604137.app619734;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.lang.reflect.Proxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CustomPageTest {
    /**
     * The same extra key that FeatureFlags.tryOpenUri puts on the intent of a mivorio link.
     */
    private static final String NAV = "com.mivorio.dev604137.app619734.NAVIGATION_PAGE";
    private static final String A = "file:///android_asset/", W = "http://example.com/";
    private static final Class<?>[] PAGES = {Custompage614732.class, Custompage614733.class};
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup runs create through resume, and idling the main looper lets posted work, such as the
     * first page load, finish before the checks.
     */
    private Activity start(Class<?> c, String page) {
        Intent i = new Intent(app, c);
        if (page != null) i.putExtra(NAV, page);
        Activity a = Robolectric.buildActivity(c.asSubclass(Activity.class), i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static WebView wv(Activity a) {
        return a.findViewById(R.id.webView1);
    }

    private static ShadowWebView web(Activity a) {
        return shadowOf(wv(a));
    }

    /**
     * The proxy answers getUrl and returns null for every other method, so the client under test
     * may read only getUrl; a call with a primitive return, such as isForMainFrame, would throw
     * NullPointerException. A true result means the screen handled the URL and the WebView does
     * not load it.
     */
    private static boolean go(Activity a, String url) {
        WebResourceRequest r = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, x) -> m.getName().equals("getUrl") ? Uri.parse(url) : null);
        return web(a).getWebViewClient().shouldOverrideUrlLoading(wv(a), r);
    }

    /**
     * Pops the oldest started intent not yet read, or null when none is left.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Checks action and data string, then returns the intent for further checks.
     */
    private Intent started(String action, String data) {
        Intent i = next();
        assertEquals(action, i.getAction());
        assertEquals(data, i.getDataString());
        return i;
    }

    @Test
    public void startLoadsOwnContentOrNavigationPage() throws Exception {
        for (Class<?> c : PAGES) {
            String dir = c.getSimpleName() + "/";
            // Without the extra each screen loads index.html from the asset folder named after its
            // class; with "/more.html" it loads more.html from that folder.
            assertEquals(A + dir + "index.html", web(start(c, null)).getLastLoadedUrl());
            assertEquals(A + dir + "more.html", web(start(c, "/more.html")).getLastLoadedUrl());
            // AssetManager.open throws IOException for a missing file, so these lines fail the
            // test unless both pages ship in the assets.
            app.getAssets().open(dir + "index.html").close();
            app.getAssets().open(dir + "more.html").close();
        }
    }

    @Test
    public void aboutPageRefusesDotDotSegment() {
        // A path that climbs out with ".." is not followed; Custompage614732 loads its own
        // index.html instead.
        assertEquals(A + "Custompage614732/index.html",
                web(start(Custompage614732.class, "/../Custompage614733/index.html")).getLastLoadedUrl());
    }

    @Test
    public void recreationRestoresSavedState() {
        for (Class<?> c : PAGES) {
            ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c.asSubclass(Activity.class)).setup();
            String dir = A + c.getSimpleName() + "/";
            web(ctl.get()).pushEntryToHistory(dir + "index.html");
            web(ctl.get()).pushEntryToHistory(dir + "more.html");
            WebView old = wv(ctl.get());
            ctl.recreate();
            WebView w = wv(ctl.get());
            // Recreation builds a new WebView, yet it returns to more.html with index.html still
            // behind it, so each screen saves and restores its WebView state.
            assertNotSame(old, w);
            assertEquals(dir + "more.html", w.getUrl());
            assertTrue(w.canGoBack());
        }
    }

    @Test
    public void mivorioLinkOpensNamedScreen() {
        Activity a = start(Custompage614732.class, null);
        // The host names the screen to start and the path travels as the NAVIGATION_PAGE extra,
        // which the started screen then loads.
        assertTrue(go(a, "mivorio://Custompage614733/more.html"));
        Intent i = next();
        assertEquals(Custompage614733.class.getName(), i.getComponent().getClassName());
        assertEquals("/more.html", i.getStringExtra(NAV));
        Activity b = Robolectric.buildActivity(Custompage614733.class, i).setup().get();
        assertEquals(A + "Custompage614733/more.html", web(b).getLastLoadedUrl());
        // An unknown host still counts as handled: nothing starts, and a toast shows
        // failed_to_open_url formatted with the full link.
        assertTrue(go(b, "mivorio://Nowhere/x.html"));
        assertNull(next());
        assertEquals(b.getString(R.string.failed_to_open_url, "mivorio://Nowhere/x.html"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appSchemesStartTheirIntentsOrToast() {
        String[] urls = {"mailto:info@example.com", "geo:40.4168,-3.7038", "market://details?id=x", "vnd.youtube:dQw4w9WgXcQ", "tel:+15550100"};
        int[] toasts = {R.string.no_email_clients_configured, R.string.no_app_found_to_open_map_location,
                R.string.no_app_found_to_open_market_link, R.string.no_app_found_to_open_url, R.string.dialer_not_available};
        for (Class<?> c : PAGES) {
            Activity a = start(c, null);
            // The first four links open with ACTION_VIEW on their own URI; tel: is handled apart
            // below.
            for (int k = 0; k < 4; k++) {
                assertTrue(go(a, urls[k]));
                started(Intent.ACTION_VIEW, urls[k]);
            }
            assertTrue(go(a, urls[4]));
            // The dial intent's data string has the plus encoded as %2B, yet its decoded
            // scheme-specific part is the original number.
            assertEquals("+15550100", started(Intent.ACTION_DIAL, "tel:%2B15550100").getData().getSchemeSpecificPart());
            // With activity checking on, startActivity throws ActivityNotFoundException when
            // nothing resolves, so each link shows its own toast; k runs over all five links, tel:
            // included.
            shadowOf(app).checkActivities(true);
            for (int k = 0; k < 5; k++) {
                // Clearing toasts first ensures the one read belongs to the current link.
                ShadowToast.reset();
                assertTrue(go(a, urls[k]));
                assertEquals(a.getString(toasts[k]), ShadowToast.getTextOfLatestToast());
            }
            // Turned back off so the next screen in the loop starts intents as before.
            shadowOf(app).checkActivities(false);
        }
    }

    @Test
    public void contactPageSendsSmsAndLoadsWebLinksInWebView() {
        Activity a = start(Custompage614733.class, null);
        // On Custompage614733, sms: opens with ACTION_VIEW and smsto: with ACTION_SENDTO.
        assertTrue(go(a, "sms:+15550100"));
        started(Intent.ACTION_VIEW, "sms:+15550100");
        assertTrue(go(a, "smsto:+15550100"));
        started(Intent.ACTION_SENDTO, "smsto:+15550100");
        // A web link returns false, so the WebView loads it itself, as the later check on the last
        // loaded URL confirms.
        assertFalse(go(a, W));
        // about:blank is intercepted and not loaded, so the last loaded URL stays the web page.
        assertTrue(go(a, "about:blank"));
        assertEquals(W, web(a).getLastLoadedUrl());
        assertTrue(go(a, "tel:+15550100"));
        next();
        assertTrue(go(a, "about:blank"));
        assertEquals(Intent.ACTION_DIAL, next().getAction());
        // The older String overload with an empty URL also returns true and starts nothing.
        assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading(wv(a), ""));
        assertNull(next());
    }

    @Test
    public void aboutPageOpensExternalLinksOutsideApp() {
        Activity a = start(Custompage614732.class, null);
        // On Custompage614732, smsto: opens with ACTION_VIEW, not ACTION_SENDTO, and a web link
        // opens outside the app.
        assertTrue(go(a, "smsto:+15550100"));
        started(Intent.ACTION_VIEW, "smsto:+15550100");
        assertTrue(go(a, W));
        started(Intent.ACTION_VIEW, W);
        // An asset page returns false, so it loads inside the WebView and no intent starts.
        assertFalse(go(a, A + "Custompage614732/more.html"));
        assertNull(next());
    }

    @Test
    public void geolocationDeniedForEveryOrigin() {
        for (Class<?> c : PAGES) {
            // The array lets the lambda write the result; its starting null tells an uncalled
            // callback from a false answer.
            Boolean[] allowed = {null};
            web(start(c, null)).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://example.com",
                    (o, allow, retain) -> allowed[0] = allow);
            assertEquals(false, allowed[0]);
        }
    }

    @Test
    public void refreshReloadsAndShowsProgressWhileLoading() {
        for (Class<?> c : PAGES) {
            Activity a = start(c, null);
            MenuItem item = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.refresh);
            WebViewClient client = web(a).getWebViewClient();
            client.onPageStarted(wv(a), A, null);
            // The refresh item carries an action view between page start and finish, and loses it
            // once the page has finished.
            assertNotNull(item.getActionView());
            client.onPageFinished(wv(a), A);
            assertNull(item.getActionView());
            shadowOf(a).clickMenuItem(R.id.refresh);
            // Tapping refresh reloads the WebView exactly once.
            assertEquals(1, web(a).getReloadInvocations());
        }
    }

    @Test
    public void backGoesThroughWebViewHistoryFirst() {
        for (Class<?> c : PAGES) {
            Activity a = start(c, null);
            web(a).pushEntryToHistory(A + "1.html");
            web(a).pushEntryToHistory(A + "2.html");
            // With history behind it, the first Back is consumed on key down: the WebView goes
            // back to 1.html and the screen stays open.
            assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals(A + "1.html", wv(a).getUrl());
            assertFalse(a.isFinishing());
            // Now nothing is left to go back to, so this press reaches the normal Back handling,
            // which finishes the screen; goBack stays at one call.
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertEquals(1, web(a).getGoBackInvocations());
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void downloadViewsByMimeTypeElseOpensUrl() {
        ComponentName browser = new ComponentName("browser.app", "browser.app.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, f);
        String url = "http://example.com/f.pdf";
        for (Class<?> c : PAGES) {
            Activity a = start(c, null);
            // Without checking, the download opens as ACTION_VIEW on the URL, typed with its MIME
            // type.
            web(a).getDownloadListener().onDownloadStart(url, "ua", "", "application/pdf", 10);
            assertEquals("application/pdf", started(Intent.ACTION_VIEW, url).getType());
            shadowOf(app).checkActivities(true);
            // With checking on, the typed intent matches no filter, so the screen falls back to
            // the bare URL, which the browser's http filter takes; only that one intent is
            // recorded.
            web(a).getDownloadListener().onDownloadStart(url, "ua", "", "application/pdf", 10);
            assertNull(started(Intent.ACTION_VIEW, url).getType());
            assertNull(next());
            shadowOf(app).checkActivities(false);
        }
    }
}
