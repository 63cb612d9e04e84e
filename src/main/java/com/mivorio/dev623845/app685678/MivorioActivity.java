/*
 * Sets up each screen in a fixed order: theme, then the platform's create, then the subclass
 * layout, then ads. Subclasses supply the titles, layout and screen list, and call initToolbar
 * once their layout exists.
 */
package com.mivorio.dev623845.app685678;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: theme, layout, ads and the action bar. Up, where shown, returns to the
 * parent activity named in the manifest.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Class names, relative to the package, of the screens a subclass lists.
     */
    public abstract String[] getActivityClasses();

    protected abstract String getScreenTitle();

    protected abstract String getTitleText();

    protected abstract void setLayout();

    protected abstract boolean shouldShowRateDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window is built with it.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        setLayout();
        if (shouldShowAds()) {
            loadAds();
        }
    }

    /**
     * Public, as the platform's ContextThemeWrapper declares a method of this name.
     */
    public int getThemeResId() {
        return isDetailScreen() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    protected boolean isDetailScreen() {
        return false;
    }

    protected boolean shouldShowAds() {
        return true;
    }

    /**
     * Empty here. An override runs after setLayout, so its views already exist.
     */
    public void loadAds() {
    }

    protected void initToolbar() {
        ActionBar actionBar = getSupportActionBar();
        // This is null when the theme has no action bar, and then no title is set.
        if (actionBar != null) {
            actionBar.setTitle(getTitleText());
            actionBar.setDisplayHomeAsUpEnabled(isDetailScreen());
        }
    }

    /**
     * Decides whether a rate prompt is due under a policy. The screens pass "none", under which
     * none ever is, and the app has no rate prompt to show.
     */
    public static class PolicyChecker {
        public boolean check(Activity activity, String policy) {
            return false;
        }
    }
}
