/*
 * Tests that the launcher entry is the home screen titled "Photo Gallery" and that each of its
 * buttons starts the right screen. opens() clicks a button, checks the class of the started
 * intent, builds that screen from it, then checks its title and that a banner sits in its ad
 * layout. The market button is checked alone, by the VIEW intent and market URI it starts.
 */
package com.mivorio.dev604137.app619734;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adstub.BannerView;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Set by the test, then reused by opens() to click each button.
     */
    private Activity home;

    @Test
    public void launcherButtonsOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolving the class from the launch intent checks that the launcher entry is
        // Activity000.
        home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        idle();
        assertEquals(Activity000.class, home.getClass());
        assertEquals("Photo Gallery", home.getTitle().toString());

        opens(R.id.gallery_button, Gallery142369.class, "Gallery");
        opens(R.id.custompage614732_button, Custompage614732.class, "About");
        opens(R.id.custompage614733_button, Custompage614733.class, "Contact");

        // No idle is needed: the click records its intent at once.
        home.findViewById(R.id.market_button).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.mivorio.dev604137.app619734"), market.getData());
    }

    /**
     * Each call takes the newest started intent, so the buttons are tested one at a time.
     */
    private void opens(int button, Class<? extends Activity> screen, String title) {
        home.findViewById(button).performClick();
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(screen, started).setup().get();
        idle();
        assertEquals(title, a.getTitle().toString());
        // AdBanner.load is the last step of each screen's onCreate
        assertTrue(((ViewGroup) a.findViewById(R.id.contentAdLayout)).getChildAt(0) instanceof BannerView);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
