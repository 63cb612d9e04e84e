// Ad stand-in: the ad service is not rebuilt here. loadAd marks the ad slot with one plain
// placeholder view; no ad is fetched or shown.
package com.mivorio.dev623845.app685678;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdLoader {
    private static final String PLACEHOLDER_TAG = "ad placeholder";

    private AdLoader() {
    }

    /**
     * Puts the placeholder into holder, once per holder. A null holder is left alone.
     */
    public static void loadAd(Activity activity, LinearLayout holder, AdConfig.Placement placement) {
        if (holder == null || holder.findViewWithTag(PLACEHOLDER_TAG) != null) {
            return;
        }
        TextView placeholder = new TextView(activity);
        placeholder.setTag(PLACEHOLDER_TAG);
        placeholder.setText("Ad: " + placement);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.LTGRAY);
        placeholder.setTextColor(Color.BLACK);
        holder.addView(placeholder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The real service would fetch ads ahead of time; the stand-in has nothing to fetch.
     */
    public static void preload() {
    }
}
