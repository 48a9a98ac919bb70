package com.mivorio.dev604137.app619734;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

/**
 * Build settings, shipped as resources (res/values/settings.xml), and the helpers that open links.
 */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    private static boolean setting(int id) {
        return MivorioApplication.getInstance().getResources().getBoolean(id);
    }

    public static boolean isAmazonStore() {
        return setting(R.bool.amazon_store);
    }

    public static boolean isAlternateStore() {
        return setting(R.bool.alternate_store);
    }

    public static boolean isWallpaperDisabled() {
        return setting(R.bool.wallpaper_disabled);
    }

    /**
     * The id= value of a store link such as "details?id=pkg", or "" when it has none.
     */
    public static String getPackageId(String link) {
        String id = Uri.parse("market://" + link).getQueryParameter("id");
        return id == null ? "" : id;
    }

    /**
     * The alternate store's link for the package of a store link; "" when either is missing.
     */
    public static String getStoreLink(Context context, String link) {
        String storeLink = context.getString(R.string.alternate_store_link);
        String packageId = getPackageId(link);
        return storeLink.isEmpty() || packageId.isEmpty() ? "" : storeLink + packageId;
    }

    /**
     * Opens uri, or httpUrl when no app takes uri.
     */
    public static void openLink(Context context, String uri, String httpUrl) {
        try {
            launchExternalUrl(context, uri);
        } catch (ActivityNotFoundException e) {
            try {
                launchExternalUrl(context, httpUrl);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(context, R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens url in another app; throws ActivityNotFoundException when none takes it.
     */
    public static void launchExternalUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens an app link, mivorio://Screen/page.html: the host names one of this app's screens and
     * the path goes to it as the NAVIGATION_PAGE extra. False when no screen has that name.
     */
    public static boolean tryOpenUri(Activity activity, Uri uri) {
        ActivityInfo[] screens;
        try {
            screens = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        for (ActivityInfo screen : screens) {
            if (screen.name.substring(screen.name.lastIndexOf('.') + 1).equalsIgnoreCase(uri.getHost())) {
                Intent intent = new Intent().setClassName(activity, screen.name);
                String path = uri.getPath();
                if (path != null && !path.isEmpty()) {
                    intent.putExtra("com.mivorio.dev604137.app619734.NAVIGATION_PAGE", path);
                }
                Navigator.startActivity(activity, intent);
                return true;
            }
        }
        return false;
    }

    /**
     * The intent that writes a text message for an sms: or smsto: link.
     */
    public static Intent createIntentForUri(Uri uri, String scheme) {
        return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }
}
