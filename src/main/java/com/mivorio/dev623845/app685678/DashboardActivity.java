/*
 * Abstract base for dashboard screens, whose subclasses say whether they are the home screen and
 * whether they show a content ad. On create it hides the Up button on the home screen. On other
 * screens it finds the activity's position in the getActivityClasses list by matching its full
 * class name against the package name plus each entry. It also loads the content ad, preloads
 * further ads and builds an options menu ending with an always-visible share action.
 */
package com.mivorio.dev623845.app685678;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    /**
     * -1 means not yet looked up or not found, so the lookup only runs while it is -1, and on the
     * home screen it stays -1.
     */
    int activityIndex = -1;
    private ImageView backgroundImage;

    protected abstract boolean hasContentAd();

    protected abstract boolean isHomeScreen();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isHomeScreen()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        } else {
            if (activityIndex == -1) {
                String[] activities = getActivityClasses();
                String activityName = getClass().getName();
                String activityTag = getPackageName() + ".";
                int index = -1;
                for (int c = 0, e = activities.length; c < e; ++c) {
                    // Entries are names relative to the package, so an entry "X" matches the class
                    // "<package>.X"; with no match the index stays -1.
                    if (activityName.equals(activityTag + activities[c])) {
                        index = c;
                        break;
                    }
                }
                activityIndex = index;
            }
        }

        if (hasContentAd()) {
            // Requires a view with id contentAdLayout in the layout set up by the super class.
            LinearLayout contentAdHolder = findViewById(R.id.contentAdLayout);
            AdLoader.loadAd(this, contentAdHolder, AdConfig.Placement.CONTENT);
        }
        AdLoader.preload();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        if (mi != null) {
            mi.inflate(R.menu.dashboard_options_menu, menu);
        }

        // The share item is added in code after the XML menu is inflated, so it comes after those
        // items.
        MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (shareMenuItem != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Share is checked first, then AppIdResolver, then the super class, and the first handler
        // that accepts the item ends the search.
        if (id == R.id.share) {
            startActivity(DeviceCapabilities.createShareIntent(this));
            return true;
        }

        if (AppIdResolver.handleMenuItem(this, item))
            return true;

        if (super.onOptionsItemSelected(item))
            return true;

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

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
}
