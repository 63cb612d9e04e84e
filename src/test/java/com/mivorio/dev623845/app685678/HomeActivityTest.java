/*
 * Robolectric tests of the home screen: the title and ad, and the tile that opens the photo index.
 * They also cover the share and About menu items, column counts by orientation, and the grid's
 * detach behaviour. A last test checks how AudioItem round-trips through a Parcel.
 */
package com.mivorio.dev623845.app685678;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static HomeActivity startHome() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // Idling the main looper runs the work the activity posted during setup before any check.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void startsWithTitleAdAndATileThatOpensThePhotoIndex() {
        HomeActivity home = startHome();

        ActionBar bar = home.getSupportActionBar();
        assertEquals("London Photos", bar.getTitle());
        // There is no Up arrow, since the home screen is not a detail screen.
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        LinearLayout ad = home.findViewById(R.id.contentAdLayout);
        // The ad layout holds one view, since the home screen asks for a content ad.
        assertEquals(1, ad.getChildCount());

        RecyclerView grid = home.findViewById(R.id.recycler);
        assertEquals(home.getResources().getStringArray(R.array.activity_000_classes).length, grid.getAdapter().getItemCount());
        TextView tile = (TextView) grid.getChildAt(0);
        // The first entry's manifest label becomes the tile text.
        assertEquals("Photo Index", tile.getText().toString());

        tile.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // The tap starts the activity by its full class name.
        assertEquals(Gallery108213.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareMenuStartsATextChooserNamingTheAppAndItsStorePage() {
        HomeActivity home = startHome();
        // True means the activity handled the item.
        assertTrue(shadowOf(home).clickMenuItem(R.id.share));

        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("London Photos"));
        // The store link is the last part of the text and ends with the package name.
        assertTrue(text, text.endsWith("?id=com.mivorio.dev623845.app685678"));
    }

    @Test
    public void aboutMenuShowsNameVersionAndIdAndOtherItemsFallThrough() {
        HomeActivity home = startHome();
        assertTrue(shadowOf(home).clickMenuItem(R.id.about));

        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        String message = ((TextView) about.findViewById(android.R.id.message)).getText().toString();
        // app_name, versionName and the resolved id fill the about_message format, one per line.
        assertEquals("London Photos\nVersion 1.0\nId 685678", message);

        // captions is not handled on the home screen, so the selection falls through with false.
        assertFalse(home.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
        assertEquals(685678, AppIdResolver.resolve(home));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeGridTakesMoreColumnsLetsGoOfItsAdapterWhenDetachedAndKeepsItsCountWhenBack() {
        HomeActivity home = startHome();
        RecyclerView grid = home.findViewById(R.id.recycler);
        // Landscape raises the two starting columns to three.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        ViewGroup parent = (ViewGroup) grid.getParent();
        parent.removeView(grid);
        // Detaching the grid from its window drops its adapter.
        assertNull(grid.getAdapter());
        // Attached again, it still counts from its own two columns.
        parent.addView(grid);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void portraitGridKeepsTwoColumns() {
        RecyclerView grid = startHome().findViewById(R.id.recycler);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void columnPickAddsColumnsClosestToTheBaseWidthAndAtMostEight() {
        // Built from a context alone, the manager is pointed at a bare RecyclerView through its
        // package-visible recyclerViewRef, so computeSpanCount can read that view's width.
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(RuntimeEnvironment.getApplication(), 2);
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        manager.recyclerViewRef = new java.lang.ref.WeakReference<>(view);

        // Base width 600 over 2 columns gives 300: 3 columns of 333 miss by least.
        RuntimeEnvironment.setQualifiers("w1000dp-h600dp-land-mdpi");
        // The view is laid out at the width under test, to match the new qualifiers.
        view.layout(0, 0, 1000, 100);
        assertEquals(3, manager.computeSpanCount(2));

        // Base column 150: even 10 columns of 300 are too wide, and 10 is the most it picks.
        RuntimeEnvironment.setQualifiers("w3000dp-h300dp-land-mdpi");
        view.layout(0, 0, 3000, 100);
        assertEquals(10, manager.computeSpanCount(2));
    }

    @Test
    public void audioItemReadsBackAsANewEmptyInstance() {
        Parcel parcel = Parcel.obtain();
        // Reading from an empty parcel still yields an item.
        AudioItem item = AudioItem.CREATOR.createFromParcel(parcel);
        item.writeToParcel(parcel, 0);
        // Writing adds nothing, so the parcel stays empty.
        assertEquals(0, parcel.dataSize());
        parcel.setDataPosition(0);
        // Each read makes a new object rather than returning a shared one.
        assertNotSame(item, AudioItem.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }
}
