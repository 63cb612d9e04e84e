/*
 * Tile taps start screens through this one method, which passes the intent straight to the
 * activity.
 */
package com.mivorio.dev623845.app685678;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class Navigator {
    private Navigator() {
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
