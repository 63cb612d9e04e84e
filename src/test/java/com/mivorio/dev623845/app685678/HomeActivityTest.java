package com.mivorio.dev623845.app685678;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startsWithTitleAdAndOneTilePerScreen() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        ActionBar bar = home.getSupportActionBar();
        assertEquals("London Photos", bar.getTitle());
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        LinearLayout ad = home.findViewById(R.id.contentAdLayout);
        assertEquals(1, ad.getChildCount());

        RecyclerView grid = home.findViewById(R.id.recycler);
        assertEquals(1, grid.getAdapter().getItemCount());
        TextView tile = (TextView) grid.getChildAt(0);
        assertEquals("Photo Index", tile.getText().toString());

        tile.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Gallery108213.class.getName(), started.getComponent().getClassName());
    }
}
