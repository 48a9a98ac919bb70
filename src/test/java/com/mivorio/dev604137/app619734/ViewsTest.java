/*
 * Robolectric tests for the app's custom views and image setup. The sizing tests build an
 * AspectRatioImageView through shared helpers, measure it with chosen MeasureSpecs and compare a
 * "WxH" string. The grid tests put a RecyclerView in a live activity and read the span count of a
 * ColumnGridLayoutManager. Others check that the gallery's adapter is dropped on destroy and that
 * Glide decodes a JPEG asset as ARGB_8888. Several tests must drain the main looper with idle()
 * before their results appear.
 */
package com.mivorio.dev604137.app619734;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * Short names for the two MeasureSpec modes, so each size() call reads as value-and-mode
     * pairs.
     */
    private static final int M = MeasureSpec.AT_MOST, E = MeasureSpec.EXACTLY;

    /**
     * Runs every task already posted to the main looper, so posted layout work and callbacks
     * finish before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the view with an aspectMatch attribute string such as "width" or "width|height", then
     * gives it the drawable whose intrinsic size sets the ratio.
     */
    private static AspectRatioImageView view(String match, Drawable d) {
        AspectRatioImageView v = new AspectRatioImageView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.aspectMatch, match).build());
        v.setImageDrawable(d);
        return v;
    }

    /**
     * A drawable with a 200x100 intrinsic size, a 2:1 ratio that all of the sizing tests below
     * rely on.
     */
    private static Drawable box() {
        GradientDrawable d = new GradientDrawable();
        d.setSize(200, 100);
        return d;
    }

    /**
     * Measures the view with the given size and mode on each axis and returns the result as "WxH".
     */
    private static String size(View v, int w, int wm, int h, int hm) {
        v.measure(MeasureSpec.makeMeasureSpec(w, wm), MeasureSpec.makeMeasureSpec(h, hm));
        return v.getMeasuredWidth() + "x" + v.getMeasuredHeight();
    }

    @Test
    public void aspectRatioImageViewFollowsDrawableRatio() {
        AspectRatioImageView w = view("width", box());
        w.setPadding(10, 10, 10, 10);
        // With a fixed width of 320 and 10 px padding on each side, the content is 300 wide. The
        // 2:1 ratio gives 150 high, and padding brings the height to 170.
        assertEquals("320x170", size(w, 320, E, 1000, M));
        assertEquals("200x100", size(view("height", box()), 1000, M, 100, E));
        // Both axes are AT_MOST, so the tighter bound wins. In 400x1000 the width limits the view
        // to 400x200, and in 1000x300 below the height limits it to 600x300.
        assertEquals("400x200", size(view("width|height", box()), 400, M, 1000, M));
        assertEquals("600x300", size(view("width|height", box()), 1000, M, 300, M));
    }

    @Test
    public void aspectRatioImageViewCapsAtReferenceAncestor() {
        ViewGroup page = (ViewGroup) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.photo_viewer_page, null);
        ImageView photo = page.findViewById(R.id.photo);
        photo.setImageDrawable(box());
        // The page has no layout params yet, so the photo fills its full 1000 width.
        assertEquals("1000x500", size(photo, 1000, M, 1000, M));
        page.setLayoutParams(new ViewGroup.LayoutParams(1000, 500));
        assertEquals("800x400", size(photo, 1000, M, 1000, M));
        page.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // Measuring the page to 1000x250 shrinks the photo's expected size to 400x200.
        page.measure(MeasureSpec.makeMeasureSpec(1000, E), MeasureSpec.makeMeasureSpec(250, E));
        assertEquals("400x200", size(photo, 1000, M, 1000, M));
        page.removeView(photo);
        // Moved out of the page into an activity, the photo returns to its uncapped 1000x500.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(photo);
        assertEquals("1000x500", size(photo, 1000, M, 1000, M));
    }

    @Test
    public void aspectRatioImageViewWithoutIntrinsicSizeMeasuresAsImageView() {
        // A plain ImageView gives the baseline; a ColorDrawable has no intrinsic size, so every
        // aspectMatch mode must measure exactly like it.
        ImageView plain = new ImageView(RuntimeEnvironment.getApplication());
        plain.setImageDrawable(new ColorDrawable(0));
        String expected = size(plain, 400, M, 300, M);
        for (String match : new String[] {"width", "height", "width|height"}) {
            assertEquals(match, expected, size(view(match, new ColorDrawable(0)), 400, M, 300, M));
        }
    }

    /**
     * Hosts the RecyclerView inside an activity's FrameLayout at the given width and 100 px high,
     * so it is attached and can be laid out.
     */
    private static RecyclerView recycler(int width) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout f = new FrameLayout(a);
        a.setContentView(f);
        RecyclerView r = new RecyclerView(a);
        f.addView(r, new FrameLayout.LayoutParams(width, 100));
        return r;
    }

    private static GridLayoutManager grid(RecyclerView r) {
        // Starts at 3 spans; the tests check whether this changes.
        GridLayoutManager g = new ColumnGridLayoutManager(r.getContext(), 3);
        r.setLayoutManager(g);
        return g;
    }

    @Test
    public void columnGridKeepsSpanCountOnPhone() {
        RecyclerView r = recycler(2000);
        idle();
        assertEquals(3, grid(r).getSpanCount());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1200dp-h800dp-mdpi")
    public void columnGridOnTabletPicksClosestColumnWidth() {
        RecyclerView r = recycler(2000);
        idle();
        assertEquals(5, grid(r).getSpanCount());
        r = recycler(2000);
        GridLayoutManager g = grid(r);
        assertEquals(3, g.getSpanCount());
        idle();
        assertEquals(5, g.getSpanCount());
    }

    @Test
    public void detachingRecyclerViewReleasesAdapterWhenGalleryDestroyed() {
        ActivityController<Gallery142369> c = Robolectric.buildActivity(Gallery142369.class).setup();
        idle();
        RecyclerView r = c.get().findViewById(R.id.recycler);
        assertNotNull(r.getAdapter());
        c.pause().stop().destroy();
        // Destroying the activity must clear the adapter from the RecyclerView it still holds.
        assertNull(r.getAdapter());
    }

    @Test
    public void glideConfigurationDecodesJpegAsArgb8888() throws Exception {
        // Asset Uri loads fail here (Robolectric needs --add-opens java.base/java.io), so bytes.
        byte[] jpeg = RuntimeEnvironment.getApplication().getAssets()
                .open("Gallery142369/gallery_619734_604137_142369/photo_red.jpg").readAllBytes();
        // A one-element array lets the anonymous target hand back the decoded bitmap.
        final Bitmap[] out = new Bitmap[1];
        Glide.with(RuntimeEnvironment.getApplication()).load(jpeg).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap b, GlideAnimation<? super Bitmap> a) {
                out[0] = b;
            }
        });
        // Polls for at most 500 rounds of 10 ms, idling the main looper each time so Glide can
        // deliver onResourceReady.
        for (int i = 0; i < 500 && out[0] == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(Bitmap.Config.ARGB_8888, out[0].getConfig());
    }
}
