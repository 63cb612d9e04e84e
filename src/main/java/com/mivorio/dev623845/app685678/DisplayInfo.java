/*
 * Two display checks that column counts are based on: whether the screen is in landscape, and the
 * length of its shorter side.
 */
package com.mivorio.dev623845.app685678;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Facts about the display that the grids size their columns by.
 */
public final class DisplayInfo {
    private DisplayInfo() {
    }

    /**
     * In landscape the grids fit more columns to the width.
     */
    public static boolean usesAdaptiveColumns(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The smaller side of the display, in pixels.
     */
    public static int getBaseWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Taking the minimum gives the same value in both orientations: a 1080 by 1920 screen
        // gives 1080 either way.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
