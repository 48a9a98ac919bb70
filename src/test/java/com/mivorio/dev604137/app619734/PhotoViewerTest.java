/*
 * Tests the photo viewer: pager position and page count, the photos and banner shown, sharing and
 * wallpaper from the toolbar and context menus, caption state across a swipe and recreation, and
 * the asset content provider. open() builds the viewer with an optional start index and keeps its
 * controller in ctl, so tests can save state and recreate. pages() checks the title, caption and
 * hidden caption of every attached fragment against the resource arrays. It returns their file
 * names sorted. Pager position p maps to files.get(p): here 0 is photo_red.jpg, 1 photo_green.png
 * and 2 photo_blue.png.
 */
package com.mivorio.dev604137.app619734;

import static org.junit.Assert.*;
import static android.view.MotionEvent.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.*;
import android.widget.*;
import java.io.*;
import java.util.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    /**
     * Prefix of each fragment's "path" argument; file() strips it to leave the bare file name.
     */
    static String DIR = "Gallery142369/gallery_619734_604137_142369/";
    /**
     * Base of the content URIs the viewer shares; a file name is appended.
     */
    static String URI = "content://com.mivorio.dev604137.app619734.provider.FileAssetProvider/" + DIR;
    /**
     * Built as fields, so each test gets its own instances.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final Resources res = app.getResources();
    final List<String> files = Arrays.asList(res.getStringArray(R.array.Gallery142369_photo_files));
    ActivityController<Gallery142369_Content> ctl;

    @Before
    public void freshGlide() throws Exception {
        FreshGlide.reset();
    }

    /**
     * A null index leaves out the extra; the viewer then opens on page 0.
     */
    Gallery142369_Content open(Integer index) {
        Intent i = new Intent(app, Gallery142369_Content.class);
        if (index != null) i.putExtra("index_position", index);
        ctl = Robolectric.buildActivity(Gallery142369_Content.class, i).setup();
        idle();
        return ctl.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String file(Fragment f) {
        // Holds only for paths that start with DIR.
        return f.getArguments().getString("path").substring(DIR.length());
    }

    static List<Fragment> frags(Gallery142369_Content a) {
        return a.getSupportFragmentManager().getFragments();
    }

    List<String> pages(Gallery142369_Content a) {
        List<String> shown = new ArrayList<>();
        for (Fragment f : frags(a)) {
            // p is the fragment's pager position, and it indexes the title and caption arrays.
            int p = files.indexOf(file(f));
            TextView c = f.getView().findViewById(R.id.caption);
            assertEquals(res.getStringArray(R.array.Gallery142369_photo_titles)[p] + "|" + res.getStringArray(R.array.Gallery142369_photo_captions)[p] + "|" + View.GONE,
                    ((TextView) f.getView().findViewById(R.id.title)).getText() + "|" + c.getText() + "|" + c.getVisibility());
            shown.add(file(f));
        }
        // Sorted, because fragment order in the manager doesn't follow page order.
        Collections.sort(shown);
        return shown;
    }

    static Menu menu(Gallery142369_Content a) {
        return ((android.support.v7.widget.Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Shows the context menu of the page at the current item and clicks an item. It returns the
     * item labels, each followed by ";", for example "Set as wallpaper;Share;".
     */
    String contextMenu(Gallery142369_Content a, int click) {
        for (Fragment f : frags(a))
            if (files.indexOf(file(f)) == a.pager.getCurrentItem()) f.getView().findViewById(R.id.photo).showContextMenu();
        ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        d.clickOnItem(click);
        String s = "";
        for (int i = 0; i < d.getAdapter().getCount(); i++) s += d.getAdapter().getItem(i) + ";";
        return s;
    }

    /**
     * Takes the next started intent off the queue, which must be a chooser wrapping the given
     * action.
     */
    Intent chosen(String action) {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, inner.getAction());
        return inner;
    }

    void assertShared(String file) {
        Intent send = chosen(Intent.ACTION_SEND);
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse(URI + file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    byte[] asset(String file) throws IOException {
        return app.getAssets().open(DIR + file).readAllBytes();
    }

    @Test
    public void opensOnGivenPageShowingPhotosAndBanner() throws Exception {
        assertEquals(0, open(null).pager.getCurrentItem());
        Gallery142369_Content a = open(2);
        assertEquals(2, a.pager.getCurrentItem());
        assertEquals(files.size(), a.pager.getAdapter().getCount());
        // Opening on page 2 attaches pages 1 and 2 only, so page 2 has no neighbour after it.
        assertEquals(Arrays.asList("photo_blue.png", "photo_green.png"), pages(a));
        for (Fragment f : frags(a)) {
            ImageView v = f.getView().findViewById(R.id.photo);
            // Polls up to 500 rounds of 10 ms, running queued main-looper work each round.
            for (int i = 0; i < 500 && v.getDrawable() == null; i++, idle()) Thread.sleep(10);
            Bitmap shown = ((BitmapDrawable) v.getDrawable()).getBitmap(), photo = BitmapFactory.decodeStream(app.getAssets().open(DIR + file(f)));
            // All four bytes are compared, alpha included, each within 2.
            for (int s = 0; s < 32; s += 8)
                assertEquals(photo.getPixel(48, 36) >> s & 255, shown.getPixel(48, 36) >> s & 255, 2);
        }
        assertTrue(((LinearLayout) a.findViewById(R.id.contentAdLayout)).getChildAt(0) instanceof adstub.BannerView);
    }

    @Test
    public void shareSendsCurrentPhoto() {
        Gallery142369_Content a = open(1);
        Menu menu = menu(a);
        // The toolbar offers no captions item.
        assertNull(menu.findItem(R.id.captions));
        MenuItemImpl share = (MenuItemImpl) menu.findItem(R.id.share);
        // Share is always shown as an icon action.
        assertTrue(share.requiresActionButton());
        assertEquals(R.drawable.ic_share_black_24dp, shadowOf(share.getIcon()).getCreatedFromResId());
        menu.performIdentifierAction(R.id.share, 0);
        assertShared("photo_green.png");
        // Context menu item 1 shares the same current photo as the toolbar did.
        assertEquals("Set as wallpaper;Share;", contextMenu(a, 1));
        assertShared("photo_green.png");
    }

    @Test
    public void setAsWallpaperAttachesCurrentPhoto() throws Exception {
        // The rows are registered and the permission granted before open, so saves run at once and
        // are recorded here.
        List<ContentValues> rows = MediaStoreRows.register();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery142369_Content a = open(2);
        // Round 1 saves through the toolbar and round 2 through context item 0. Each inserts a row
        // with id i, whose _data file must hold photo_blue.png's bytes.
        for (int i = 1; i <= 2; i++) {
            if (i == 1) menu(a).performIdentifierAction(R.id.set_as_wallpaper, 0);
            else contextMenu(a, 0);
            Intent attach = chosen(Intent.ACTION_ATTACH_DATA);
            assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i), attach.getData());
            assertEquals("image/*", attach.getType());
            assertArrayEquals(asset("photo_blue.png"), new FileInputStream(rows.get(i - 1).getAsString("_data")).readAllBytes());
        }
    }

    @Test
    public void captionStateKeptOnSwipeAndRecreation() {
        Gallery142369_Content a = open(1);
        View p = a.pager;
        // Dragging right by twice the pager's width flings back from page 1 to page 0, so pages 0
        // and 1 stay attached.
        long t = SystemClock.uptimeMillis(), x = 2 * p.getWidth();
        p.dispatchTouchEvent(obtain(t, t, ACTION_DOWN, 0, 9, 0));
        p.dispatchTouchEvent(obtain(t, t + 10, ACTION_MOVE, x, 9, 0));
        p.dispatchTouchEvent(obtain(t, t + 1000, ACTION_UP, x, 9, 0));
        idle();
        List<String> live = Arrays.asList("photo_green.png", "photo_red.jpg");
        assertEquals(live, pages(a));
        Bundle state = new Bundle();
        ctl.saveInstanceState(state);
        // The default is true, so a false result shows the key was written as false.
        assertFalse(state.getBoolean("CaptionState", true));
        a = ctl.recreate().get();
        idle();
        // Recreation keeps page 0 and the same attached pages.
        assertEquals(0, a.pager.getCurrentItem());
        assertEquals(live, pages(a));
    }

    @Test
    public void providerServesSharedAsset() throws Exception {
        Uri uri = Uri.parse(URI + "photo_red.jpg");
        ContentResolver r = app.getContentResolver();
        assertEquals("image/jpeg", r.getType(uri));
        try (InputStream in = r.openAssetFileDescriptor(uri, "r").createInputStream()) {
            assertArrayEquals(asset("photo_red.jpg"), in.readAllBytes());
        }
        // The _data column holds only the file name, not a path.
        try (Cursor c = r.query(uri, null, null, null, null)) {
            c.moveToFirst();
            String row = "";
            for (String col : new String[] {"_display_name", "_size", "mime_type", "_data"}) row += c.getString(c.getColumnIndexOrThrow(col)) + " ";
            assertEquals("photo_red.jpg " + asset("photo_red.jpg").length + " image/jpeg photo_red.jpg ", row);
        }
    }

    @Test
    public void providerRejectsMissingAsset() {
        Uri uri = Uri.parse(URI + "missing.jpg");
        // A missing asset fails on open, and the message is unable_to_open_file formatted with the
        // URI.
        Exception e = assertThrows(FileNotFoundException.class, () -> app.getContentResolver().openAssetFileDescriptor(uri, "r"));
        assertEquals(app.getString(R.string.unable_to_open_file, uri), e.getMessage());
    }
}
