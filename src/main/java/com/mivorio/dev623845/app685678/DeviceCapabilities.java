/*
 * Builds the app's share chooser and tells whether wallpapers can be set on this device. The share
 * text names the app and a store link built from the package id. The wallpaper check reads
 * WallpaperManager through the application instance.
 */
package com.mivorio.dev623845.app685678;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * What the device allows, and the app's own share message.
 */
public final class DeviceCapabilities {
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    private DeviceCapabilities() {
    }

    /**
     * A chooser for sending a text that names the app and its store page.
     */
    public static Intent createShareIntent(Context context) {
        String appName = context.getString(R.string.app_name);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, appName);
        // The link is STORE_PAGE followed by the package name, so the text ends with ?id= and the
        // package.
        send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, appName, STORE_PAGE + context.getPackageName()));
        return Intent.createChooser(send, context.getString(R.string.share_using));
    }

    /**
     * True when the device has no wallpaper or the user may not set one.
     */
    public static boolean isWallpaperUnsupported() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // isWallpaperSupported exists from API 23 and isSetWallpaperAllowed from API 24. Older
        // devices count as supported and allowed.
        boolean supported = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || manager.isWallpaperSupported();
        boolean allowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.N || manager.isSetWallpaperAllowed();
        return !supported || !allowed;
    }
}
