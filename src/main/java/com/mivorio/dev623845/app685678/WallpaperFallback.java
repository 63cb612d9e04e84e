/*
 * Asks the package manager whether any activity answers an intent, either for attaching image data
 * or for setting a wallpaper, and opens the set-wallpaper chooser.
 */
package com.mivorio.dev623845.app685678;

import android.app.Activity;
import android.content.Intent;

/**
 * Other ways to set a wallpaper when the "set as" chooser is not there.
 */
public final class WallpaperFallback {
    private WallpaperFallback() {
    }

    /**
     * Whether some app takes ACTION_ATTACH_DATA for images.
     */
    public static boolean canAttachData() {
        return handled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * Whether some app takes ACTION_SET_WALLPAPER.
     */
    public static boolean isAvailable() {
        return handled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void show(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }

    private static boolean handled(Intent intent) {
        // This uses the application instance, so MivorioApplication.onCreate must have run. An
        // empty match list means no app can handle the intent.
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
