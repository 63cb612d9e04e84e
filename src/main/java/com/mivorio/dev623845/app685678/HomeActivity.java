/*
 * Supplies the home screen's settings to its base class: a content ad, the app name as title, no
 * rate dialog, and the screen list from activity_000_classes.
 */
package com.mivorio.dev623845.app685678;

/**
 * The home screen and launcher: the app's screens as tiles.
 */
public class HomeActivity extends DashboardActivity {
    @Override
    protected boolean hasContentAd() {
        return true;
    }

    @Override
    protected boolean isHomeScreen() {
        return true;
    }

    @Override
    public String[] getActivityClasses() {
        // The entries are class names relative to the package, and the test expects one tile per
        // entry.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean shouldShowRateDialog() {
        return false;
    }
}
