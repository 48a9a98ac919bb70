/*
 * Starts whichever activity the manifest marks as the launcher under Robolectric, then prints that
 * activity's title and the text of every Button in its view tree. It asserts nothing, so it fails
 * only when a step throws.
 */
package com.mivorio.dev604137.app619734;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: does the host's part, starting the app's launch activity under
 * Robolectric, and prints the screen's title and buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage returns null when no activity has the launcher filter, and the
        // next line would then throw.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the intent's component name, so the test follows whatever activity
        // the manifest names; setup drives it through create, start and resume until it is
        // visible.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Running queued main-looper tasks lets work posted during startup finish before the title
        // and buttons are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks depth-first in child order; only Buttons print, and other leaf views are skipped.
     */
    private static void print(View view) {
        if (view instanceof Button) {
            System.out.println("[ " + ((Button) view).getText() + " ]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
