/*
 * Tests drive the photo grid end to end: each test opens the home screen, clicks its gallery
 * button and builds the gallery from the intent that click started. It then polls until every
 * thumbnail has a drawable. The helpers find grid cells by adapter position, open a cell's context
 * menu and click an item, and unwrap chooser intents from the shared started-activity queue. The
 * Wall shadow keeps the bytes the screen hands to WallpaperManager.setStream. MediaStoreRows keeps
 * the media rows the screen inserts, so tests can check the saved copy of each wallpaper.
 */
package com.mivorio.dev604137.app619734;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.content.Intent.*;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.support.v7.widget.*;
import android.view.ViewGroup;
import android.widget.*;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import adstub.BannerView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryTest.Wall.class)
public class GalleryTest {
  // Robolectric 4.18.1's own shadow of it names an SDK 36 class and can't load on SDK 35
  @Implements(WallpaperManager.class)
  public static class Wall {
    /**
     * Holds the bytes of the latest setStream call, read back by setAsWallpaper.
     */
    static byte[] set;

    @Implementation
    protected int setStream(InputStream in, Rect r, boolean b, int which) throws IOException {
      set = in.readAllBytes();
      // A nonzero wallpaper id, since setStream reports failure as zero.
      return 1;
    }
  }

  /**
   * Asset folder of the photos; it also forms the path part of the shared content URI.
   */
  private static final String DIR = "Gallery142369/gallery_619734_604137_142369/";
  /**
   * The permission the wallpaper save path checks and requests.
   */
  private static final String PERM = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
  private Application app;
  private ShadowApplication sa;
  private Gallery142369 g;
  private String[] files;
  /**
   * Media rows in insert order: index i holds the row whose returned id is i + 1.
   */
  private List<ContentValues> rows;

  @Before
  public void start() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // Glide is torn down before any activity exists, so loads left over from an earlier test can't
    // stall this one.
    FreshGlide.reset();
    // Registered before the screens are built, so the gallery's inserts land in this list.
    rows = MediaStoreRows.register();
    sa = shadowOf(app);
    files = app.getResources().getStringArray(R.array.Gallery142369_photo_index_files);
    Activity home = Robolectric.buildActivity(Activity000.class).setup().get();
    idle();
    home.findViewById(R.id.gallery_button).performClick();
    idle();
    // Built from the intent the home button started, so it carries whatever extras home adds.
    g = Robolectric.buildActivity(Gallery142369.class, sa.getNextStartedActivity()).setup().get();
    // thumbnails load on Glide's threads; let them all land within this test
    for (int t = 0, p = 0; t < 500 && p < files.length; t++) {
      Thread.sleep(10);
      idle();
      // p is recounted from 0 each round as the run of loaded thumbnails from position 0. Any
      // thumbnail still empty stops the count, so the loop ends only when all files.length have
      // drawables, or after 500 rounds of 10 ms.
      for (p = 0; p < files.length && thumb(g, p).getDrawable() != null; ) p++;
    }
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static GridLayoutManager grid(Activity a) {
    return (GridLayoutManager) ((RecyclerView) a.findViewById(R.id.recycler)).getLayoutManager();
  }

  private static ImageView thumb(Activity a, int pos) {
    // The cell at pos must already be laid out, or findViewByPosition returns null.
    return grid(a).findViewByPosition(pos).findViewById(R.id.thumbnail);
  }

  /**
   * Shows the cell's context menu, takes the newest alert dialog as that menu and clicks an item.
   * Item 0 is "Set as wallpaper" and item 1 is "Share". The shadow is returned so callers can
   * check the title and the items.
   */
  private ShadowAlertDialog menu(int pos, int item) {
    grid(g).findViewByPosition(pos).showContextMenu();
    ShadowAlertDialog m = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    m.clickOnItem(item);
    idle();
    return m;
  }

  private static File pic(String name) {
    // Where the screen is expected to save wallpaper copies, inside the public Pictures folder.
    return new File(Environment.getExternalStoragePublicDirectory("Pictures"), "Frases de Agradecimiento/" + name);
  }

  private static byte[] bytes(File f) throws Exception {
    return Files.readAllBytes(f.toPath());
  }

  /**
   * Opens a new stream on each call, so each caller reads the asset from its start.
   */
  private InputStream asset(int pos) throws Exception {
    return app.getAssets().open(DIR + files[pos]);
  }

  private Intent chooserOf(String action) {
    // Takes the next started intent off the queue, so calls must follow the order in which the
    // screen starts activities.
    Intent c = sa.getNextStartedActivity();
    assertEquals(ACTION_CHOOSER, c.getAction());
    Intent i = c.getParcelableExtra(EXTRA_INTENT);
    assertEquals(action, i.getAction());
    return i;
  }

  @Test
  public void gridShowsOneThumbnailPerPhoto() throws Exception {
    // The tests below use positions 0, 1 and 2.
    assertTrue(files.length >= 3);
    assertTrue(g.findViewById(R.id.recycler) instanceof DetachingRecyclerView);
    GridLayoutManager lm = grid(g);
    // 320x470 px screen: min(106, 156) gives 3 columns, rounded up to 4 of 80 px
    assertEquals(4, lm.getSpanCount());
    assertEquals(files.length, lm.getItemCount());
    // Each cell has a 2 px left inset from the grid's item decoration.
    assertEquals(2, lm.getLeftDecorationWidth(lm.findViewByPosition(0)));
    // A second gallery screen, used to show that thumbnails come from Glide's memory cache.
    Activity again = Robolectric.buildActivity(Gallery142369.class).setup().get();
    for (int p = 0; p < files.length; p++) {
      ImageView t = thumb(g, p);
      assertEquals(80, t.getLayoutParams().width);
      BitmapDrawable d = (BitmapDrawable) t.getDrawable();
      // Pixel (48, 36) is compared per channel: shifts 0, 8 and 16 pick blue, green and red, each
      // within 4, and alpha is skipped.
      int e = BitmapFactory.decodeStream(asset(p)).getPixel(48, 36), b = d.getBitmap().getPixel(48, 36);
      for (int sh = 0; sh < 24; sh += 8) assertEquals(e >> sh & 255, b >> sh & 255, 4); // Glide's disk cache re-encodes
      // The same drawable instance proves the second screen reused the cached bitmap without
      // decoding again.
      assertSame(d, thumb(again, p).getDrawable());
    }
    ViewGroup ad = g.findViewById(R.id.contentAdLayout);
    assertTrue(ad.getChildAt(0) instanceof BannerView && ad.getChildAt(0).isShown());
  }

  @Test
  public void tapOpensThePhoto() {
    BannerView banner = (BannerView) ((ViewGroup) g.findViewById(R.id.contentAdLayout)).getChildAt(0);
    // The count before the tap; opening a photo must trigger at least one more banner load.
    int loads = banner.getLoadCount();
    grid(g).findViewByPosition(1).performClick();
    idle();
    Intent i = sa.getNextStartedActivity();
    assertEquals(Gallery142369_Content.class.getName(), i.getComponent().getClassName());
    assertEquals(1, i.getIntExtra("index_position", -1));
    assertTrue(banner.getLoadCount() > loads);
  }

  @Test
  public void setAsWallpaper() throws Exception {
    // With the permission granted, item 0 copies asset 0 to wallpaper.jpg and inserts a media row,
    // whose id 1 comes from the list size. It then offers ATTACH_DATA on that row's URI.
    sa.grantPermissions(PERM);
    menu(0, 0);
    File f = pic("wallpaper.jpg");
    assertArrayEquals(asset(0).readAllBytes(), bytes(f));
    Intent i = chooserOf(ACTION_ATTACH_DATA);
    assertEquals("image/*", i.getType());
    assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), i.getData());
    assertEquals(f.getAbsolutePath(), rows.get(0).getAsString("_data"));

    // With activity checking on, startActivity fails when nothing resolves the intent, and the
    // screen then sets asset 1 through WallpaperManager instead.
    sa.checkActivities(true);
    menu(1, 0);
    assertArrayEquals(asset(1).readAllBytes(), Wall.set);
    // No toast yet: the success message waits for the WALLPAPER_CHANGED broadcast.
    assertNull(ShadowToast.getTextOfLatestToast());
    app.sendBroadcast(new Intent(ACTION_WALLPAPER_CHANGED));
    idle();
    assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

    // Once an activity handles SET_WALLPAPER, the third save starts that intent. Old intents are
    // cleared first, so the next one read comes from this click.
    ComponentName picker = new ComponentName("com.example", "com.example.Pick");
    IntentFilter filter = new IntentFilter(ACTION_SET_WALLPAPER);
    filter.addCategory(CATEGORY_DEFAULT);
    ShadowPackageManager pm = shadowOf(app.getPackageManager());
    pm.addActivityIfNotPresent(picker);
    pm.addIntentFilterForActivity(picker, filter);
    sa.clearNextStartedActivities();
    menu(2, 0);
    assertEquals(ACTION_SET_WALLPAPER, sa.getNextStartedActivity().getAction());
  }

  @Test
  public void wallpaperAsksPermissionFirst() throws Exception {
    ShadowPackageManager pm = shadowOf(app.getPackageManager());
    // With a rationale due, the screen first shows an explanation dialog and requests nothing
    // until its positive button is clicked.
    pm.setShouldShowRequestPermissionRationale(PERM, true);
    menu(0, 0);
    ShadowActivity s = shadowOf(g);
    assertNull(s.getLastRequestedPermission());
    android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(app.getString(R.string.file_save_permission_request),
        ((TextView) d.findViewById(android.R.id.message)).getText().toString());
    d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    ShadowActivity.PermissionsRequest r = s.getLastRequestedPermission();
    // The wallpaper permission request uses code 2.
    assertEquals(2, r.requestCode);
    assertArrayEquals(new String[] {PERM}, r.requestedPermissions);

    // Without a rationale the request is made straight away, as a new request object.
    pm.setShouldShowRequestPermissionRationale(PERM, false);
    menu(1, 0);
    assertNotSame(r, s.getLastRequestedPermission());
    assertEquals(2, s.getLastRequestedPermission().requestCode);
    sa.clearNextStartedActivities();
    // -1 is PERMISSION_DENIED: nothing starts and no copy is written.
    g.onRequestPermissionsResult(2, new String[] {PERM}, new int[] {-1});
    idle();
    assertNull(sa.getNextStartedActivity());
    assertFalse(pic("wallpaper.png").exists() || pic("wallpaper.jpg").exists());

    // 0 is PERMISSION_GRANTED: the save finishes for the last asked position, 1, and its copy is
    // named wallpaper.png.
    g.onRequestPermissionsResult(2, new String[] {PERM}, new int[] {0});
    idle();
    assertArrayEquals(asset(1).readAllBytes(), bytes(pic("wallpaper.png")));
    chooserOf(ACTION_ATTACH_DATA);
  }

  @Test
  public void wallpaperCopyNeverOverwrites() throws Exception {
    sa.grantPermissions(PERM);
    menu(0, 0);
    // Replaces the first copy, so the second save must choose a new name, not write over it.
    Files.write(pic("wallpaper.jpg").toPath(), "old".getBytes());
    menu(0, 0);
    assertEquals("old", new String(bytes(pic("wallpaper.jpg"))));
    assertArrayEquals(asset(0).readAllBytes(), bytes(pic("wallpaper1.jpg")));
  }

  @Test
  public void sharesThePhoto() {
    // Item 1 is Share; the same dialog also shows the menu's title and both items.
    ShadowAlertDialog m = menu(2, 1);
    assertEquals(app.getString(R.string.photo_context_menu_title), m.getTitle().toString());
    assertEquals("Set as wallpaper", m.getAdapter().getItem(0).toString());
    assertEquals("Share", m.getAdapter().getItem(1).toString());
    Intent s = chooserOf(ACTION_SEND);
    assertEquals("image/jpeg", s.getType());
    // The stream is the provider's authority followed by the asset's path.
    assertEquals(Uri.parse("content://com.mivorio.dev604137.app619734.provider.FileAssetProvider/" + DIR + files[2]),
        s.getParcelableExtra(EXTRA_STREAM));
  }
}
