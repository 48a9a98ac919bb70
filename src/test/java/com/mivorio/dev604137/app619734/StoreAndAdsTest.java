/*
 * Tests store-link building, banner loading and interstitial ad rules. The App subclass swaps the
 * store flags and link strings through static fields read on each resource call, so one test can
 * walk every branch. store() registers a browser for http and https and runs the store action
 * twice: first with activity checks off, so every intent is recorded, then with checks on, so only
 * intents the browser resolves start. It returns the started data strings, with null where nothing
 * started.
 */
package com.mivorio.dev604137.app619734;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import adstub.AdNetwork;
import adstub.BannerView;

@RunWith(RobolectricTestRunner.class)
public class StoreAndAdsTest {
    /**
     * Installed only through storeBranches' Config; every other test uses the normal application.
     */
    public static class App extends MivorioApplication {
        static boolean amazon, alternate;
        static String link, store;
        private Resources res;

        @Override
        public Resources getResources() {
            Resources b = super.getResources();
            // Wrapped once, from the base's assets, metrics and configuration; until a base
            // exists, the base itself is returned.
            if (res == null && b != null) res = new Resources(b.getAssets(), b.getDisplayMetrics(), b.getConfiguration()) {
                @Override
                public boolean getBoolean(int id) {
                    // Only the two store flags are redirected; every other boolean comes from the
                    // real resources.
                    return id == R.bool.amazon_store ? amazon : id == R.bool.alternate_store ? alternate : super.getBoolean(id);
                }

                @Override
                public String getString(int id) {
                    // Only the store sublink and the alternate store link are redirected.
                    return id == R.string.Market239747_sublink ? link : id == R.string.alternate_store_link ? store : super.getString(id);
                }
            };
            return res == null ? b : res;
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity home() {
        Activity a = Robolectric.buildActivity(Activity000.class).setup().get();
        idle();
        return a;
    }

    private static String started() {
        Intent i = shadowOf(app()).getNextStartedActivity();
        // Null when nothing was started, which store() relies on to show a failed attempt.
        return i == null ? null : i.getDataString();
    }

    // {opened with every app present, opened with only a browser}
    private static String[] store(Context c) throws Exception {
        ComponentName web = new ComponentName("web.browser", "web.browser.Main");
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("http");
        f.addDataScheme("https");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(web);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(web, f);
        String[] out = new String[2];
        for (int k = 0; k < 2; k++) {
            // k = 0 records every intent; k = 1 starts only what the browser resolves, so market
            // and amzn schemes fail there.
            shadowOf(app()).checkActivities(k == 1);
            // The home screen's button and Market239747.runIntent on a plain context must behave
            // the same.
            if (c instanceof Activity000) ((Activity) c).findViewById(R.id.market_button).performClick();
            else new Market239747().runIntent(c);
            out[k] = started();
            // Each attempt starts at most one activity.
            assertNull(started());
        }
        return out;
    }

    @Test
    public void storeButtonOpensGooglePlayLink() throws Exception {
        String pkg = "details?id=com.mivorio.dev604137.app619734";
        assertArrayEquals(new String[] {"market://" + pkg, "http://play.google.com/store/apps/" + pkg}, store(home()));
    }

    @Test
    @Config(application = App.class)
    public void storeBranches() throws Exception {
        App.amazon = App.alternate = false;
        App.store = "";
        // home is built before link is set, so the fields are read at click time.
        Activity home = home();
        App.link = "dev?id=42";
        // "dev" links fall back to https under store/apps, while search links fall back to http
        // under store/.
        assertArrayEquals(new String[] {"market://dev?id=42", "https://play.google.com/store/apps/dev?id=42"}, store(home));
        App.link = "search?q=photo";
        assertArrayEquals(new String[] {"market://search?q=photo", "http://play.google.com/store/search?q=photo"}, store(home));
        App.amazon = true;
        App.link = "details?id=p.q";
        assertArrayEquals(new String[] {"amzn://apps/p.q", "http://www.amazon.com/gp/mas/dl/p.q"}, store(home));
        assertNull(ShadowToast.getTextOfLatestToast());
        App.link = "search?q=photo";
        // A search link under Amazon starts nothing either time and shows the market error toast.
        assertArrayEquals(new String[2], store(home));
        assertEquals(app().getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
        App.amazon = false;
        App.alternate = true;
        int toasts = ShadowToast.shownToastCount();
        App.link = "details?id=p.q";
        App.store = "https://store.example/app/";
        // The alternate store appends the package id to its link; the https URL resolves to the
        // browser, so both attempts match.
        assertArrayEquals(new String[] {"https://store.example/app/p.q", "https://store.example/app/p.q"}, store(app()));
        App.store = "";
        // An empty alternate link starts nothing and shows no toast.
        assertArrayEquals(new String[2], store(app()));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void everyScreenShowsBannerAndRefreshReloadsShownOnes() {
        idle();
        // Each screen must hold exactly one banner. refresh() reloads it once while its layout is
        // visible and skips it once the layout is hidden.
        for (Class<? extends Activity> screen : List.of(Gallery142369.class, Gallery142369_Content.class, Custompage614732.class, Custompage614733.class)) {
            LinearLayout layout = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.contentAdLayout);
            assertEquals(screen.getName(), 1, layout.getChildCount());
            BannerView banner = (BannerView) layout.getChildAt(0);
            int loads = banner.getLoadCount();
            AdBanner.refresh();
            assertEquals(loads + 1, banner.getLoadCount());
            layout.setVisibility(View.GONE);
            AdBanner.refresh();
            assertEquals(loads + 1, banner.getLoadCount());
        }
    }

    @Test
    public void screenCreatedBeforeAdsReadyLoadsBannerWhenReady() {
        // The ad network isn't ready at the start, so the screen first puts a placeholder in the
        // layout.
        assertFalse(AdNetwork.isReady());
        LinearLayout layout = Robolectric.buildActivity(Custompage614732.class).create().get().findViewById(R.id.contentAdLayout);
        View first = layout.getChildAt(0);
        idle();
        // Once queued work runs, the placeholder is replaced by a banner loaded exactly once.
        assertNotSame(first, layout.getChildAt(0));
        assertEquals(1, ((BannerView) layout.getChildAt(0)).getLoadCount());
    }

    @Test
    public void navigatorStartsScreenOnceForEveryAdState() {
        Activity home = home();
        InterstitialHelper h = ((MivorioApplication) app()).interstitialHelper;
        // Whatever the ad state, one click starts the gallery exactly once.
        for (int s = AdState.RUN_BEFORE_SHOW; s <= AdState.RUN_ON_SKIP; s++) {
            h.adState = s;
            home.findViewById(R.id.gallery_button).performClick();
            Intent i = shadowOf(app()).getNextStartedActivity();
            assertEquals(Gallery142369.class.getName(), i.getComponent().getClassName());
            assertNull(shadowOf(app()).getNextStartedActivity());
        }
    }

    @Test
    public void adStateRules() {
        Activity home = home();
        InterstitialHelper h = ((MivorioApplication) app()).interstitialHelper;
        List<Boolean> runs = new ArrayList<>();
        // Records whether the helper reported ready at the moment the action ran.
        Runnable action = () -> runs.add(h.isReady());
        // Indexed by state value, so states must run from 0. Each state runs the action once, and
        // only the first two report ready inside it.
        Boolean[] beforeShow = {true, true, false, false};
        for (int s = AdState.RUN_BEFORE_SHOW; s <= AdState.RUN_ON_SKIP; s++) {
            h.adState = s;
            runs.clear();
            h.show(home, action);
            assertEquals("state " + s, List.of(beforeShow[s]), runs);
        }
        // RUN_ON_COMPLETE ignores a skip and runs the action on the first completion only.
        h.adState = AdState.RUN_ON_COMPLETE;
        runs.clear();
        assertTrue(h.showAd(action));
        h.onAdSkipped();
        assertEquals(0, runs.size());
        h.onAdCompleted();
        h.onAdCompleted();
        assertEquals(1, runs.size());
        // RUN_ON_SKIP runs on the skip, and a later completion adds nothing.
        h.adState = AdState.RUN_ON_SKIP;
        runs.clear();
        assertTrue(h.showAd(action));
        h.onAdSkipped();
        h.onAdCompleted();
        assertEquals(1, runs.size());
        // With ads disabled showAd returns false, and the action has run exactly once even after a
        // completion.
        h.adEnabled = false;
        h.adState = AdState.RUN_ON_COMPLETE;
        runs.clear();
        assertFalse(h.showAd(action));
        h.onAdCompleted();
        assertEquals(1, runs.size());
    }

    @Test
    public void audioReceiverStoresOnFirstPauseOnly() {
        // A marker built from a null parcel, checked by identity below.
        AudioItem marker = AudioItem.CREATOR.createFromParcel(null);
        InterstitialHelperBase.audioPending = true;
        InterstitialHelperBase.currentAudio = marker;
        // States other than "Paused" leave both fields untouched.
        for (String s : new String[] {"Playing", "Stopped", "Preparing"}) send(s);
        assertTrue(InterstitialHelperBase.audioPending);
        assertSame(marker, InterstitialHelperBase.currentAudio);
        send("Paused");
        assertFalse(InterstitialHelperBase.audioPending);
        // The extra "" holds the state string, so the parcelable read under it is null.
        assertNull(InterstitialHelperBase.currentAudio);
        InterstitialHelperBase.currentAudio = marker;
        // With nothing pending, a second pause leaves the stored audio alone.
        send("Paused");
        assertSame(marker, InterstitialHelperBase.currentAudio);
    }

    private static void send(String state) {
        // The state string goes under the key "" of an intent whose action is the empty string.
        app().sendBroadcast(new Intent("").putExtra("", state));
        idle();
    }
}
