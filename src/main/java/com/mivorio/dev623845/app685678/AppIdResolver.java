/*
 * Reads a number out of the package name and shows it, with the app name and version, in an About
 * dialog when the About item is picked. resolve does the parsing, and handleMenuItem calls it
 * while building the dialog text.
 */
package com.mivorio.dev623845.app685678;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

/**
 * The app's numeric id, read from the digits of the last part of its package name, and the About
 * dialog that shows it.
 */
public final class AppIdResolver {
    private AppIdResolver() {
    }

    /**
     * Example: com.mivorio.dev623845.app685678 gives 685678. -1 when the last part has no digits.
     */
    public static int resolve(Context context) {
        String packageName = context.getPackageName();
        // Everything after the last dot is kept, or the whole name when there is no dot. Every
        // non-digit is then dropped, so digits spread through that part join up: app12x3 gives
        // 123.
        String digits = packageName.substring(packageName.lastIndexOf('.') + 1).replaceAll("[^0-9]", "");
        // The joined digits must fit in an int, or parseInt throws NumberFormatException.
        return digits.isEmpty() ? -1 : Integer.parseInt(digits);
    }

    /**
     * Handles the About item of dashboard_options_menu; false for any other item.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() != R.id.about) {
            return false;
        }
        String version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is not found, the version slot in the message is left empty.
            version = "";
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.about)
                .setMessage(activity.getString(R.string.about_message, activity.getString(R.string.app_name), version, resolve(activity)))
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
        // Returning true marks the item as handled.
        return true;
    }
}
