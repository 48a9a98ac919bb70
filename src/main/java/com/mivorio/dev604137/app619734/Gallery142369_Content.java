/*
 * Shows the bundled gallery images in a swipeable pager, with one fragment for each entry in the
 * photo file array, and offers caption toggling, sharing, and setting the shown image as
 * wallpaper. The adapter and getPhotoPath build the same asset path under the gallery folder, so
 * share and wallpaper act on the file the page displays. A wallpaper request first checks storage
 * permission. Once it is granted, setWallpaper either streams the asset straight into
 * WallpaperManager, or copies it to public Pictures, resolves it in MediaStore and offers a set-as
 * chooser. The receiver registered in onCreate and removed in onDestroy clears wallpaperPending
 * when the system reports a wallpaper change.
 */
package com.mivorio.dev604137.app619734;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev604137.app619734.ads.AdConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery142369_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Static, so every instance of this activity shares it; only isParentReachable uses it here.
     */
    private static ActivityHelper helper = new ActivityHelper();

    // This boolean is used so we can tell if the setStream operation is in progress
    // It is set to true before the operaton and gets set back to false by the receiver
    // when it eventually completes.
    private boolean wallpaperPending = false;

    /**
     * onCreate reads the start page into a local variable of the same name, so in the shown code
     * this field keeps -1.
     */
    int selectedIndex = -1;

    // Whether the start position is taken from the launching intent.
    private boolean useIntentIndex = true;

    /**
     * Read once at construction. When false, both menus drop the wallpaper item and setWallpaper
     * returns at once.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;

    /**
     * Fixed at false here, so the Captions options item is removed, and captionsVisible starts
     * false unless saved state holds a value.
     */
    private boolean captionsAvailable = false;

    /**
     * Set to 2 by trySetWallpaper and passed to requestPermissions from the rationale dialog.
     * onRequestPermissionsResult answers code 2 by calling setWallpaper again.
     */
    private int permissionRequestCode;

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * Field initializers run in declaration order, so this copies the already-set
     * captionsAvailable; onCreate overwrites it in either case.
     */
    private boolean captionsVisible = captionsAvailable;
    private CaptionManager captionManager = null;

    private Uri exportImageUri(int position, boolean wallpaperRequest) {
        String path = getPhotoPath(position);
        if (path == "")
            return null;
        Uri uri = Uri.parse(path);
        if (uri == null)
            return null;
        String fileName = uri.getLastPathSegment();
        // The extension keeps its dot: for an asset named photo.png this is ".png".
        String extension = fileName.substring(fileName.lastIndexOf("."));
        File destFile = null;
        if (wallpaperRequest) {
            // If the image contains no filename information, set delivery name as "wallpaper" with default .jpg extension
            if (fileName == null || "".equals(fileName)) {
                fileName = "wallpaper";
                extension = ".jpg";
            } else {
                extension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        } else {
            // If the image contains no filename information, set delivery name as "image" with default .jpg extension
            if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                extension = ".jpg";
            }
        }
        File dir;
        // getExternalStoragePublicDirectory exists only from API 8, so older releases build the
        // same Pictures path by hand from the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Frases de Agradecimiento");
        } else {
            dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                    File.separator + "Frases de Agradecimiento");
        }
        // The result of mkdirs is not checked; if the folder cannot be made, opening the output
        // file in copyAsset throws an IOException, which is caught below.
        if (!dir.exists())
            dir.mkdirs();
        String destPath = dir.getAbsolutePath();

        if(destPath != null)
            destPath = uniqueFilePath(destPath, fileName, extension);

        Uri destUri = null;
        if (destPath != null) {
            destUri = Uri.parse(destPath);
            if (destUri != null) {
                destFile = new File(destUri.getPath());
            }
        }
        if (destFile != null) {
            try {
                // openFd works only for assets stored uncompressed in the APK. For a compressed
                // asset it throws an IOException, which lands in the catch below and leaves the
                // copy unwritten.
                AssetFileDescriptor fd = getResources().getAssets().openFd(path);
                copyAsset(fd, destFile);
                // And let the media scanner know about it
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
                sendBroadcast(intent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return destUri;
    }

    private static String uniqueFilePath(String dirPath, String fileName, String extension) {
        String suffixedName = fileName + extension;
        File imgFile = new File(dirPath, suffixedName);
        int i = 0;
        boolean exists = imgFile.exists();
        while (exists) {
            i++;
            suffixedName = fileName + i + extension;
            imgFile = new File(dirPath, suffixedName);
            exists = imgFile.exists();
        }
        return "file://" + dirPath + File.separator + suffixedName;
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE when it is missing; otherwise it sets the current page as
     * wallpaper at once. When the system says a rationale is due, a dialog explains first, and
     * only its OK button sends the request. Both paths use code 2, so a grant resumes in
     * onRequestPermissionsResult, and a denial ends with no message.
     */
    private void trySetWallpaper() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The Cancel button shares this listener and only dismisses the dialog.
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }
                        ActivityCompat.requestPermissions(Gallery142369_Content.this,
                                new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                permissionRequestCode);
                    }
                };
                (new AlertDialog.Builder(this)).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
            // While permission is missing, the wallpaper is set only later, from
            // onRequestPermissionsResult.
            return;
        }
        setWallpaper(pager.getCurrentItem());
    }

    /**
     * Pushes caption visibility to the fragment at position and ignores out-of-range positions,
     * such as page + 1 on the last page. instantiateItem returns the fragment the adapter already
     * holds for that position, or builds one, and records it in fragmentRefs.
     */
    private void updateFragmentState(int position, boolean captionVisible, boolean animate) {
        if (position < 0 || position >= pagerAdapter.getCount())
            return;
        PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
        if (fragment != null) {
            fragment.setCaptionVisible(captionVisible, animate);
        }
    }

    /**
     * Streams the asset's bytes to dest in 8 KB chunks and closes both streams in finally. Errors
     * are printed and rethrown, so exportImageUri sees the failure.
     */
    private static void copyAsset(AssetFileDescriptor fd, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            int length;
            // read returns -1 only at end of stream; a short read writes just the length bytes
            // that were read.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                // Closing the buffered output stream flushes its last partial buffer to the file.
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds an ACTION_SEND chooser whose stream is a FileAssetProvider content URI with the asset
     * path appended after the provider authority. It returns null when sharing is off or the
     * position has no photo, and the context-menu caller checks for that.
     */
    private Intent createShareIntent(int currentPosition) {
        if (!shareEnabled)
            return null;
        Intent shareIntent = null;
        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");

            String filePath = getPhotoPath(currentPosition);
            if (filePath != "")
            {
                Uri screenshotUri = Uri.parse("content://com.mivorio.dev604137.app619734.provider.FileAssetProvider/" + filePath);
                shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            } else
            {
                shareIntent = null;
            }
        }

        if (shareIntent != null)
            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));

        return shareIntent;
    }

    /**
     * Maps an index in the photo file array to its asset path under the gallery folder. It returns
     * an empty result when the index is outside the array or the entry is empty, and callers read
     * that as "no photo".
     */
    private String getPhotoPath(int index)
    {
        String[] filesArray = getResources().getStringArray(R.array.Gallery142369_photo_files);

        if (index < 0 || index >= filesArray.length)
            return "";

        if (filesArray[index] != "") {
            return "Gallery142369/gallery_619734_604137_142369/" + filesArray[index];
        }
        return "";
    }

    /**
     * Two routes. Before API 9, when WallpaperSupport reports no attach-data support, the asset is
     * streamed straight into WallpaperManager. Otherwise the image is exported, resolved to a
     * MediaStore content URI and offered through an ACTION_ATTACH_DATA chooser. wallpaperPending
     * is raised before each setStream, so the change broadcast can show the success toast, and it
     * is lowered again if the stream fails.
     */
    private void setWallpaper(int index) {
        if (!wallpaperEnabled)
            return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                !WallpaperSupport.isAttachDataSupported())
        {
            // Set the image directly with setStream.
            String filePath = getPhotoPath(index);
            if (filePath != "") {
                try {
                    wallpaperPending = true;
                    try (InputStream stream = getResources().getAssets()
                            .open(filePath)) {
                        WallpaperManager.getInstance(this).setStream(stream);
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        else
        {
            // Otherwise we use ACTION_ATTACH_DATA.
            if (wallpaperEnabled)
            {
                String filePath = getPhotoPath(index);
                if (filePath != "") {
                    // wallpaperEnabled is true inside this branch, so the exported copy is always
                    // named wallpaper.
                    Uri imageUrl = exportImageUri(index, wallpaperEnabled);
                    File file = new File(imageUrl.getPath());
                    String path = file.getAbsolutePath();
                    ContentResolver contentResolver = getContentResolver();
                    // Looks for an existing MediaStore row whose DATA column equals the exported
                    // file's absolute path, so a file the scanner already indexed is reused rather
                    // than inserted again.
                    Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                            new String[]{path}, null);
                    Uri contentUri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageId);
                    } else if (file.exists()) {
                        ContentValues imageValues = new ContentValues();
                        imageValues.put(MediaStore.MediaColumns.DATA, path);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValues);
                    }
                    if (cursor != null)
                        cursor.close();

                    if (contentUri != null) {
                        boolean attachSuccess = false;
                        Intent attach = new Intent(Intent.ACTION_ATTACH_DATA);
                        attach.setDataAndType(contentUri, "image/*");
                        attach.putExtra("mimeType", "image/*");
                        // The grant flags let the chosen app open the content URI.
                        // FLAG_ACTIVITY_NEW_TASK starts the chooser in its own task.
                        attach.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent intent = Intent.createChooser(attach, getString(R.string.set_as_chooser_title));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(intent);
                            attachSuccess = true;
                        } catch (ActivityNotFoundException e) {
                            // We'll end up here if the user's tablet doesn't have an Activity that can handle setting wallpaper
                            // so just fall through into the wallpaper setting code
                        }

                        // No activity could handle the chooser. WallpaperSupport's fallback is
                        // shown if it has one; otherwise the asset is streamed into
                        // WallpaperManager, as on older releases.
                        if (!attachSuccess) {
                            if (WallpaperSupport.hasWallpaperFallback())
                                WallpaperSupport.showWallpaperFallback(this);
                            else {
                                if (filePath != "") {
                                    try {
                                        wallpaperPending = true;
                                        try (InputStream stream = getResources().getAssets()
                                                .open(filePath)) {
                                            WallpaperManager.getInstance(Gallery142369_Content.this).setStream(stream);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery142369_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    } catch (NullPointerException e) {
                                        // Ignored
                                    }
                                }
                            }
                        }
                    } else {
                        // The export failed, so there is no image to offer.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Runs for every ACTION_WALLPAPER_CHANGED while it is registered, including changes made by
     * other apps. It shows the success toast only while wallpaperPending is set, then clears the
     * flag, so one request yields at most one toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // captionsVisible is settled before the adapter is built, because getItem passes it to
        // each new fragment. The receiver registered here is unregistered in onDestroy, so it
        // lives exactly as long as the activity.
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery142369_activity_title);

        // A bundle without the key counts as captions shown.
        if (savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        else
            captionsVisible = captionsAvailable;

        captionManager = CaptionManager.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // A 16 dp gap between pages, converted to pixels; at density 2.0 this gives 32 px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        
        // The start page comes from the "index_position" extra. A missing extra or -1 leaves the
        // pager on page 0, and the jump is not animated. A recreated pager restores its own page.
        if (useIntentIndex && savedInstanceState == null)
        {
            int selectedIndex = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null)
                selectedIndex = extras.getInt("index_position", -1);
            if (selectedIndex != -1)
                pager.setCurrentItem(selectedIndex, false);
        }

        // The banner is loaded here and again from onDelayedAdLoad.
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
	}

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Called repeatedly during a drag. It keeps the visible page and its right neighbour in step
     * with captionsVisible, which also creates the neighbour early through instantiateItem.
     */
    @Override
    public void onPageScrolled(int page, float positionOffset, int offsetPixels) {
        updateFragmentState(page, captionsVisible, false);
        // Slight hack to pre-fetch the next bitmap
        updateFragmentState(page + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int pageIndex) {
        pager.pendingItem = null;
        updateFragmentState(pageIndex, captionsVisible, false);
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {

        return helper.canReachParent(this, "material");
    }

    protected boolean isDetailActivity() {
        return true;
    }

    /**
     * Swaps each unpinned detail style from the base class for its pinned counterpart with the
     * same background choice, and passes any other style through unchanged.
     */
    protected int getDetailOverridesResId()
	{
        int result = super.getDetailOverridesResId();
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (result == R.style.DetailOverrides_UnpinnedNoImage)
            return R.style.DetailOverrides_PinnedNoImage;
        else
            return result;
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery142369_activity_title);
    }

	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}
	
    @Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // onCreate already read the same key from the same bundle, so both paths agree on the
        // flag.
        if (savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
	
	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu, View view, android.view.ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
        // Each item is told apart by its group id, 1 for wallpaper and 3 for share, while every
        // item id is 0, so onContextItemSelected switches on getGroupId.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		int currentPosition = pager.getCurrentItem();
		if (currentPosition == -1)
			return super.onContextItemSelected(item);

		switch (item.getGroupId()) {
		case 1:
            if (wallpaperEnabled)
            {
                trySetWallpaper();
            }
			return true;
			
		case 2:
			return true;
			
		case 3:
            if (shareEnabled)
            {
                Intent shareIntent = createShareIntent(currentPosition);
                if (shareIntent != null)
                    startActivity(shareIntent);
            }
			return true;
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		// Items for disabled features are removed from the inflated menu. Share is then added in
		// code under R.id.share, the id that onOptionsItemSelected handles.
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
	    // If the menu argument is not null, hide the Captions menu item if we don't have any captions
        if (menu != null)
        {
            if (!captionsAvailable)
                menu.removeItem(R.id.captions);
            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        // Add Share item before calling super
        if (shareEnabled)
        {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null)
            {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.captions:
                // Only the current page animates its caption change. Every other fragment still
                // reachable through fragmentRefs changes without animation, and fragments that
                // were collected or not yet built pick up captionsVisible from getItem.
                captionsVisible = !captionsVisible;
                int currentIndex = pager.getCurrentItem();
                updateFragmentState(currentIndex, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        fragment = ref.get();
                    }
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                    if (i != currentIndex && photoFragment != null) {
                        photoFragment.setCaptionVisible(captionsVisible, false);
                    }
                }

                return true;

            case R.id.set_as_wallpaper:
                trySetWallpaper();
                return true;

            case R.id.share:
                Intent shareIntent = createShareIntent(pager.getCurrentItem());
                startActivity(shareIntent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Read back in onCreate and in onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    /**
     * Builds one PhotoViewerFragment for each position from three parallel string arrays. It
     * tracks the live fragments through weak references keyed by position, so the captions toggle
     * can reach them without holding destroyed pages.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Resources resources = getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery142369_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery142369_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery142369_photo_captions);
                // The arrays are indexed by the same position, and getCount uses only the file
                // array, so titles and captions each need at least as many entries, or indexing
                // throws.
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    fragment = PhotoViewerFragment.newInstance("Gallery142369/gallery_619734_604137_142369/" +
                                    photoFiles[position],
                            photoTitles[position],
                            photoCaptions[position],
                            captionsVisible,
                            captionManager);
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return getResources().getStringArray(R.array.Gallery142369_photo_files).length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment it already holds for this position, or a new one. Any
            // older reference for the position is cleared before the current fragment is stored.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays but now yields null, so the captions loop skips this position
            // until it is instantiated again.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null)
                ref.clear();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 comes from trySetWallpaper. A grant retries on the current page; a denial or an
        // empty result, as from a cancelled request, does nothing; other codes go to the base
        // class.
        switch(requestCode){
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
