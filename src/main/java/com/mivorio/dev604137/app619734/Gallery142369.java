/*
 * Shows the bundled asset photos as a grid of square thumbnails; a tap opens a detail activity for
 * that position, and a long press offers "set as wallpaper" and "share" items, each gated by a
 * static flag. Setting a wallpaper first checks the write-storage permission. It then copies the
 * asset into a public Pictures subfolder under a unique name, gets a MediaStore content URI for
 * the copy and launches an ATTACH_DATA chooser, with a direct WallpaperManager stream as fallback.
 * pendingItemId carries the chosen position across the permission request. wallpaperPending links
 * a direct setStream call to the toast in the receiver, which is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.mivorio.dev604137.app619734;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev604137.app619734.ads.AdConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery142369 extends MivorioActivity implements PhotoSelectListener {
  int themeColor = -1;
  /**
   * Static, so the static ThumbnailHolder can read these flags as well; wallpaperEnabled is
   * computed once, when the class loads.
   */
  private static boolean shareEnabled = true;
  private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
  private int selectedIndex = -1;
  /**
   * Set to true just before a direct setStream and back to false on failure; the receiver shows
   * its toast only while this is true, so a wallpaper change started elsewhere gives no toast.
   */
  private boolean wallpaperPending = false;
  /**
   * The same instance must be passed to registerReceiver in onCreate and to unregisterReceiver in
   * onDestroy.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
  
  private static ActivityHelper themeHelper = new ActivityHelper();
  
  @Override
  protected boolean isParentReachable() {
    return themeHelper.canReachParent(this, "material");
  }

  @SuppressWarnings("unused")
  private final class WallpaperReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(
            context, 
            R.string.wallpaper_set_successfully, 
            Toast.LENGTH_LONG)
            .show();
        wallpaperPending = false;
      }
    }
  }
  
  private Uri saveToPictures(int position, final boolean isWallpaper) {
    final String photoPath = getPhotoPath(position);
    Uri photoUri = null;
    File savedFile = null;
    
    if (photoPath != "") {
      photoUri = Uri.parse(photoPath);

      if (photoUri != null) {
        String filename = photoUri.getLastPathSegment();
        // The extension keeps its dot: "sunset.png" gives ".png".
        String extension = filename.substring(filename.lastIndexOf("."));
        
        // For a wallpaper only the base name is replaced, so "sunset.png" becomes "wallpaper.png",
        // and uniqueFileUrl may turn that into "wallpaper1.png".
        if (isWallpaper) {
          if (filename != null && ! "".equals(filename)) {
            extension = filename.substring(filename.lastIndexOf("."));
            filename = "wallpaper";
          } else {
            filename = "wallpaper";
            extension = ".jpg";
          }
        } else {
          if (filename != null && ! "".equals(filename)) {
            // pass
          } else {
            filename = "image";
            extension = ".jpg";
          }
        }
        
        final File picturesDir;
        // getExternalStoragePublicDirectory exists from API 8; older devices build the same
        // Pictures path by hand from the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          picturesDir = new File(
              Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
              File.separator + "Frases de Agradecimiento");
        } else {
          picturesDir = new File(
              Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Frases de Agradecimiento");
        }
        
        // Parent folders are created too, so the uniqueness probe and the copy target a folder
        // that already exists.
        if (!picturesDir.exists()) {
          picturesDir.mkdirs();
        }
        
        String uniqueFile = picturesDir.getAbsolutePath();
        if (uniqueFile != null) {
          uniqueFile = uniqueFileUrl(uniqueFile, filename, extension);
        }
        
        if (uniqueFile != null) {
          photoUri = Uri.parse(uniqueFile);
          if (photoUri != null) {
            savedFile = new File(photoUri.getPath());
          }
        } else {
          photoUri = null;
        }

        if (savedFile != null) {
          try {
            copyAssetToFile(
                getResources().getAssets().openFd(photoPath),
                savedFile);
            // Asks the media scanner to index the new file, so it shows up in MediaStore, which
            // setAsWallpaper queries by path.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    
    return photoUri;
  }
  private static String uniqueFileUrl(final String directory, final String filename, final String extension) {
    int accumulator = 0;
    String thisFilename = filename + extension;
    
    while (new File(directory, thisFilename).exists()) {
      ++accumulator;
      thisFilename = filename + accumulator + extension;
    }
    
    return "file://" + directory + File.separator + thisFilename;
  }
  /**
   * Streams the asset into the file in 8 KB chunks; it logs and rethrows IOException, and the
   * finally block closes the input before the output.
   */
  private static void copyAssetToFile(final AssetFileDescriptor asset, final File file) throws IOException {
    BufferedOutputStream out = null;
    BufferedInputStream in = null;
    
    try {
      final byte[] buffer = new byte[8192];
      in = new BufferedInputStream(asset.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(file));

      int bytesRead;
      // read returns -1 at end of stream; only bytesRead bytes are written because the last chunk
      // is usually partial.
      while ((bytesRead = in.read(buffer)) != -1) {
        out.write(buffer, 0, bytesRead);
      }
    
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (in != null) {
          in.close();
        }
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
   * index must be within the photo_files array; positions must match the adapter's
   * photo_index_files array, because adapter positions are passed here. An empty entry gives "",
   * which every caller treats as no photo.
   */
  private String getPhotoPath(final int index) {
    final String[] photoArray =  getResources().getStringArray(R.array.Gallery142369_photo_files);
    if (photoArray[index] != "") {
      return "Gallery142369/gallery_619734_604137_142369/" + photoArray[index];
      
    }
    return "";
  }
  
  /**
   * Does nothing when wallpapers are disabled. Before API 9, without ATTACH_DATA support, it
   * streams the asset straight to WallpaperManager; otherwise it copies the asset, resolves a
   * content URI and lets the user choose an app.
   */
  @SuppressWarnings("deprecation")
  private void setAsWallpaper(final int index) {
    if (!wallpaperEnabled) {
      return;
    }
    
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && ! WallpaperSupport.isAttachDataSupported()) {
      
      // Before API 9, set the wallpaper directly from the asset stream
      final String photoPath = getPhotoPath(index);
      
      if (photoPath != "") {
        try {
          // Set before setStream so that the WALLPAPER_CHANGED broadcast this triggers finds the
          // flag set and shows the success toast.
          wallpaperPending = true;
          try (InputStream bis = getResources().getAssets().open(photoPath)) {
            WallpaperManager.getInstance(this).setStream(bis);
          }
          
          getActivityTitleForAnalytics();
          
        } catch (IOException e) {
          wallpaperPending = false;
          Toast.makeText(
              this, 
              R.string.failed_to_set_wallpaper, 
              Toast.LENGTH_LONG)
              .show();
        }
      }
      return;
    }
    
    if (wallpaperEnabled) {
      
      final String photoPath = getPhotoPath(index);
      if (photoPath != "") {
  
        // wallpaperEnabled is true at this point, so the copy is named "wallpaper" plus the
        // original extension.
        Uri wallpaperUri = saveToPictures(index, wallpaperEnabled);
        File wallpaperFile = new File(wallpaperUri.getPath());
  
        String wallpaperPath = wallpaperFile.getAbsolutePath();
        // Finds the MediaStore row whose DATA column equals the copy's absolute path; for _ID 57
        // the Uri becomes EXTERNAL_CONTENT_URI/57.
        final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[] { MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
            new String[] {wallpaperPath}, null);
        if (cursor != null && cursor.moveToFirst()) {
          final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
          wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (wallpaperFile.exists()) {
          final ContentValues values = new ContentValues();
          values.put(MediaStore.Images.Media.DATA, wallpaperPath);
          wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
          // No row and no file means the copy failed, which leads to the failure toast below.
          wallpaperUri = null;
        }
        if (cursor != null) {
          cursor.close();
        }
        if (wallpaperUri != null) {
          final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
          intent.setDataAndType(wallpaperUri, "image/*");
          intent.putExtra("mimeType", "image/*");
          // The grant flags let the app picked in the chooser open the content URI.
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
          chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    
          getActivityTitleForAnalytics();
          try {
            startActivity(chooserIntent);
          } catch (final ActivityNotFoundException e) {
            if (WallpaperSupport.hasWallpaperFallback()) {
              WallpaperSupport.showWallpaperFallback(this);
            } else {
              try {
                if (photoPath != "") {
                  try {
                    wallpaperPending = true;
                    try (InputStream bis = getResources().getAssets().open(photoPath)) {
                      WallpaperManager.getInstance(this).setStream(bis);
                    }
                    getActivityTitleForAnalytics();
                  } catch (IOException e2) {
                    wallpaperPending = false;
                    Toast.makeText(
                        this, 
                        R.string.failed_to_set_wallpaper, 
                        Toast.LENGTH_LONG)
                        .show();
                  }
                }
              } catch (final NullPointerException e3) {
                ;
              }
            }
          }
        } else {
          // The copy failed, so there is no image to offer.
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    }
  }
  
  @Override
  public final void onPhotoSelected(int position){
    try {
      Class<?> classObj = Class.forName("com.mivorio.dev604137.app619734.Gallery142369_Content");
      final Intent intent = new Intent(this, classObj);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
      intent.putExtra("index_position", position);
      Navigator.startActivity(this, intent);
    } catch (ClassNotFoundException e) {
    }
  }
  
  /**
   * Item count and thumbnail names come from photo_index_files, not photo_files; thumbnails are
   * fetched through the shared CaptionManager.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ThumbnailHolder> {
    int fileNamesId = R.array.Gallery142369_photo_index_files;
    Resources resources;
    String[] fileNames;
    private final LayoutInflater inflater;
    private CaptionManager thumbnails = null; 
    private int thumbSize;
    private PhotoSelectListener listener;

    public PhotoAdapter(Context context, int thumbnailSize, PhotoSelectListener listener){
      inflater = LayoutInflater.from(context);
      thumbnails = CaptionManager.getInstance(context);
      resources = context.getResources();
      fileNames = resources.getStringArray(fileNamesId);
      this.thumbSize = thumbnailSize;
      this.listener = listener;
    }

    @Override
    public final int getItemCount() {
      return fileNames.length;
    }

    @Override
    public final void onBindViewHolder(final ThumbnailHolder holder, final int index) {
      if (holder != null && holder.thumbnail != null) {
        final String photoPath = "Gallery142369/gallery_619734_604137_142369/" + fileNames[index];
        
        final ThumbnailCallback callback = new ThumbnailCallback(holder.thumbnail, photoPath);
        // The view is tagged with the requested path while loading; when load returns a drawable
        // at once, it is shown and the tag is cleared, and on null the tag and the callback passed
        // to load stay in place.
        holder.thumbnail.setTag(photoPath);
        final BitmapDrawable thumbnail = thumbnails.load(photoPath, callback);
        if (thumbnail != null) {
          holder.thumbnail.setImageDrawable(thumbnail);
          holder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflated with the parent for layout params but not attached, as RecyclerView requires.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
      return new ThumbnailHolder(view, thumbSize, listener);
    }
    
    public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail = null;
      private PhotoSelectListener listener;
      
      public ThumbnailHolder(View view, int thumbSize, PhotoSelectListener listener) {
        super(view);
        
        this.listener = listener;
        
        view.setOnClickListener(this);
        // The context-menu listener is set only when at least one menu item would appear.
        if (wallpaperEnabled || shareEnabled) {
          view.setOnCreateContextMenuListener(this);
        }
        
        thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        
        if (thumbnail != null) {
          // Square thumbSize by thumbSize params keep every cell equal, so the grid columns fill
          // the screen width.
          ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
          thumbnail.setLayoutParams(layoutParams);
        }
      }

      @Override
      public final void onClick(View v) {
        if (listener != null) {
          // getAdapterPosition can be NO_POSITION (-1) for an unbound holder; the value is passed
          // on unchanged.
          listener.onPhotoSelected(getAdapterPosition());
        }
      }
      
      @Override
      public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        final int itemPosition = getAdapterPosition();
        
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          // The group id encodes the action (1 wallpaper, 3 share) and the item id carries the
          // adapter position; onContextItemSelected decodes both.
          menu.add(1, itemPosition, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(3, itemPosition, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }
  
  PhotoAdapter adapter;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  /**
   * thumbSize and spanCount are computed from the display in onCreate; layoutType 1 picks a grid
   * and 0 a list.
   */
  private int thumbSize = 0;
  private int spanCount = 0;
  private int layoutType = 1;
  
  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }
  
  @Override
  protected boolean isDetailActivity() {
    return false;
  }
  
  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }
  
  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
  }
  
  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Listens for WALLPAPER_CHANGED so the receiver can confirm a wallpaper set directly via
    // setStream.
    registerReceiver(wallpaperReceiver, wallpaperFilter);
    
    // -1 marks the theme colour as not yet resolved, so it is resolved once per instance.
    if (themeColor == -1) {
      themeColor = PhotoIndexConfig.resolveThemeColor(this);
    }
    
    setToolbarTitle(R.string.Gallery142369_activity_title);
    
    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    if (recyclerView != null) {
      final Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // Example: a 1000x2000 display gives min(333, 666) = 333 and spanCount 1000 / 333 = 3; since
      // 3 < 3.003 it becomes 4, and thumbSize becomes 1000 / 4 = 250. A 1080x1920 display keeps 3
      // columns of 360.
      thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      spanCount = display.getWidth() / thumbSize;
      if (spanCount < (double) display.getWidth() / thumbSize) {
        spanCount += 1;
      }
      thumbSize = display.getWidth() / spanCount;
      
      recyclerView.setHasFixedSize(true);
      switch (layoutType) {
        case 1 :
          layoutManager = new GridLayoutManager(this, spanCount);
          break;
        case 0 :
          layoutManager = new LinearLayoutManager(this);
          break;
        default :
          layoutManager = new LinearLayoutManager(this);
      }
      recyclerView.setLayoutManager(layoutManager);
      adapter = new PhotoAdapter(this, thumbSize, this);
      if (layoutType == 1) {
        // The spacing decoration applies only to the grid layout.
        recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
      }
      recyclerView.setAdapter(adapter);
    }
    
    // Add and initialize the Content ad
    AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
  }
  
  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery142369_activity_title);
  }
  
  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }
  
  /***************************************************/
  /* OPTIONS MENU                                    */
  /***************************************************/
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // No menu items of its own, so every selection goes to the base class.
    final int id = item.getItemId();
    switch (id) {
      default:
        return super.onOptionsItemSelected(item);
    }
  }
  
  /***************************************************/
  /* CONTEXT MENU                                    */
  /***************************************************/
  
  int pendingRequestCode;
  /**
   * Hold the request code and photo position across the rationale dialog and the asynchronous
   * permission request; onRequestPermissionsResult reads pendingItemId to finish the wallpaper
   * action.
   */
  private int pendingItemId;
  
  @Override
  public boolean onContextItemSelected(android.view.MenuItem item) {
    // The item id is the adapter position stored by ThumbnailHolder.onCreateContextMenu.
    final int photoIndex = item.getItemId();
    // getAdapterPosition() returns RecyclerView.NO_POSITION when the holder is not bound, so such
    // items go to the default handling.
    if (photoIndex == RecyclerView.NO_POSITION) {
      return super.onContextItemSelected(item);
    }
  	
    String photoPath = null;
    switch (item.getGroupId()) {
      // Group 2 is consumed without any action.
      case 2:
        break;
      case 1:
        if (wallpaperEnabled) {
          pendingRequestCode = 2;
          pendingItemId = photoIndex;
          // Without the permission, either a rationale dialog asks first, with OK requesting code
          // 2, or the request is made directly; the wallpaper is then set from
          // onRequestPermissionsResult. With the permission, it is set at once.
          if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
              String message = getString(R.string.file_save_permission_request);
              DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                  switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                      ActivityCompat.requestPermissions(Gallery142369.this,
                          new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                          pendingRequestCode);
                      break;
                
                    case DialogInterface.BUTTON_NEGATIVE:
                      //No button clicked
                      break;
                  }
                }
              };
              new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
            } else {
              ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
            // The item counts as handled even though the wallpaper is set later, once the
            // permission result arrives.
            return true;
          }
          setAsWallpaper(pendingItemId);
        }
        break;
      case 3:
        if (shareEnabled) {
          
          // Share photo
          Intent intent = null;
          if (shareEnabled) {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            photoPath = getPhotoPath(photoIndex);
            if (photoPath != "") {
              // The asset is exposed through the app's FileAssetProvider by appending its asset
              // path; the MIME type is image/jpeg whatever the file extension.
              shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev604137.app619734.provider.FileAssetProvider/" + photoPath));
              intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
          }
          
          // intent stays null when the photo path is "", and the case then falls through to return
          // true with nothing shared.
          if (intent != null) {
            startActivity(intent);
            return true;
          }
        }
        break;
      default:
        return super.onContextItemSelected(item);
    }
    return true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      // Code 2 is the wallpaper request made from the context menu; if the permission is denied or
      // the result is empty, nothing happens.
      case 2: {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setAsWallpaper(pendingItemId);
        }
        break;
      }
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /***************************************************/
  /* STANDARD ACTIVITY MANAGEMENT                    */
  /***************************************************/
  
  @Override
  protected void onResume() {
    super.onResume();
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
  public void onDestroy() {
    super.onDestroy();
    
    // Pairs with registerReceiver in onCreate; without it the receiver would outlive the activity.
    unregisterReceiver(wallpaperReceiver);
  }
  
  @Override
  protected void onPause() {
    super.onPause();
  }
  
  @Override
  public void onDelayedAdLoad() {
    // Reloads the content ad in the same container that onCreate uses.
    super.onDelayedAdLoad();

    // Add and initialize the Content ad
    AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
  }
  
  @Override
  public String[] getParentClassNamesArray() {
    // The parent activity names come from the activity_000_classes resource array.
    return getResources().getStringArray(R.array.activity_000_classes);
  }
}
