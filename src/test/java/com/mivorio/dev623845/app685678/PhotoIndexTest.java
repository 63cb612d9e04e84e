/*
 * Robolectric tests of the photo index screen Gallery108213 and what it leads to. They cover the
 * thumbnail grid and its loading through ImageCache and ThumbnailLoadTask, opening a photo, the
 * long-press menu, and sharing through the asset content provider. They also cover the wallpaper
 * path: the permission request, the rationale dialog, the copy to Pictures, and setting the
 * wallpaper directly. Each test starts from an empty image cache and a test MediaStore provider,
 * and waits for background decodes by pumping the main looper.
 */
package com.mivorio.dev623845.app685678;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    /**
     * The asset folder that holds the photos the index shows.
     */
    private static final String PHOTO_DIR = "Gallery108213/gallery_685678_623845_108213/";
    /**
     * The URI the app's asset provider serves for red.jpg: the package name plus
     * .provider.FileAssetProvider as authority, followed by the asset path.
     */
    private static final String RED_URI = "content://com.mivorio.dev623845.app685678.provider.FileAssetProvider/" + PHOTO_DIR + "red.jpg";

    private Application app;

    @Before
    public void emptyTheImageCache() throws Exception {
        // The cache singleton lives in a static field that can outlive one test, so it is cleared
        // by reflection. Otherwise a drawable cached by an earlier test would be a hit here.
        Field instance = ImageCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // Registered under MediaStore's authority so the app's queries and inserts reach
        // LegacyMediaStore.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * The device's MediaStore as it was before scoped storage: it takes a row's file path in
     * _data and finds rows by it. Robolectric's own media provider refuses _data.
     */
    public static class LegacyMediaStore extends android.content.ContentProvider {
        /**
         * All inserted rows, in insertion order, with _id counting from 1.
         */
        final android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[]{"_id", "_data"});

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The URI, projection and selection text are ignored. It returns the _id of every row
            // whose _data equals the first selection argument, so callers must pass the path
            // there.
            android.database.MatrixCursor found = new android.database.MatrixCursor(new String[]{"_id"});
            for (rows.moveToFirst(); !rows.isAfterLast(); rows.moveToNext()) {
                if (rows.getString(1).equals(args[0])) {
                    found.addRow(new Object[]{rows.getLong(0)});
                }
            }
            return found;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            // Ids follow the row count: the first insert gets 1 and the second gets 2.
            int id = rows.getCount() + 1;
            rows.addRow(new Object[]{id, values.getAsString("_data")});
            // The new row's URI is the given URI with the id appended, such as .../2.
            return android.content.ContentUris.withAppendedId(uri, id);
        }

        @Override
        public String getType(Uri uri) {
            // Returns null. The delete and update methods below change nothing and report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds. Each round runs queued main-thread work,
        // such as AsyncTask results, then sleeps so background threads can progress.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a timeout fails the test.
        assertTrue(done.getAsBoolean());
    }

    private static Gallery108213 startIndex() {
        Gallery108213 index = Robolectric.setupActivity(Gallery108213.class);
        // Idling lets the grid lay out its children before the tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        return index;
    }

    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.recycler);
    }

    /** The long-press menu of the thumbnail at position, as the framework builds it. */
    private static ContextMenuBuilder longPress(Activity activity, int position) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        grid(activity).getChildAt(position).createContextMenu(menu);
        return menu;
    }

    private static void choose(Activity activity, ContextMenu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                // The item goes to the activity as if the framework had dispatched the selection.
                activity.onContextItemSelected(menu.getItem(i));
                return;
            }
        }
        // A missing title fails the test instead of passing silently.
        fail("no item " + title);
    }

    @Test
    public void opensAGridOfThumbnailsLoadedFromTheAssets() throws Exception {
        Gallery108213 index = startIndex();
        RecyclerView grid = grid(index);
        assertEquals(3, grid.getAdapter().getItemCount());
        // 320 px wide: a third is 106, which fits 3.02 times, so 4 columns of 80 px.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.thumbnail);
        // Each thumbnail is one column wide: 320 / 4 = 80 px.
        assertEquals(80, thumbnail.getLayoutParams().width);
        assertEquals(4, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight());

        idleUntil(() -> thumbnail.getDrawable() != null);
        // ThumbnailLoadTask.onPostExecute clears the tag of a loaded thumbnail.
        assertNull(thumbnail.getTag());
        BitmapDrawable cached = ImageCache.getInstance(index).getDrawable(PHOTO_DIR + "red.jpg", null);
        // The view shows the same drawable the task put in the cache.
        assertEquals(cached, thumbnail.getDrawable());
    }

    @Test
    public void aCachedPhotoIsSetAtOnceAndALateOneOnlyOnTheViewStillWaitingForIt() throws Exception {
        // A view that has moved on to another photo keeps what it has.
        ImageView moved = new ImageView(app);
        // A tag other than the asset path means the view no longer waits for green.jpg.
        moved.setTag("elsewhere");
        ThumbnailLoadTask task = new ThumbnailLoadTask(moved, PHOTO_DIR + "green.jpg");
        // The miss returns null and starts the task.
        assertNull(ImageCache.getInstance(app).getDrawable(PHOTO_DIR + "green.jpg", task));
        idleUntil(() -> ImageCache.getInstance(app).getDrawable(PHOTO_DIR + "green.jpg", null) != null);
        // One more idle delivers onPostExecute, which then finds the tag does not match.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(moved.getDrawable());

        Gallery108213 index = startIndex();
        RecyclerView grid = grid(index);
        RecyclerView.ViewHolder holder = grid.getChildViewHolder(grid.getChildAt(0));
        ImageView thumbnail = holder.itemView.findViewById(R.id.thumbnail);
        idleUntil(() -> thumbnail.getDrawable() != null);

        thumbnail.setImageDrawable(null);
        // Rebinding after the first load finds red.jpg in the cache and sets it during the bind,
        // with no task and no tag.
        grid.getAdapter().onBindViewHolder(holder, 0);
        assertNotNull(thumbnail.getDrawable());
        assertNull(thumbnail.getTag());

    }

    @Test
    public void tappingAThumbnailOpensThatPhoto() {
        Gallery108213 index = startIndex();
        grid(index).getChildAt(2).performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery108213_Content.class.getName(), started.getComponent().getClassName());
        // The tapped position reaches the photo screen as index_position.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressOffersWallpaperAndShareAndShareServesTheAsset() throws Exception {
        Gallery108213 index = startIndex();
        ContextMenuBuilder menu = longPress(index, 0);
        assertEquals(index.getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
        assertEquals(2, menu.size());
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());

        choose(index, menu, "Share");
        Intent chooser = shadowOf(index).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is the provider URI for the first photo, red.jpg.
        assertEquals(RED_URI, stream.toString());

        ContentResolver resolver = index.getContentResolver();
        assertEquals("image/jpeg", resolver.getType(stream));
        byte[] expected = readAll(index.getAssets().open(PHOTO_DIR + "red.jpg"));
        AssetFileDescriptor afd = resolver.openAssetFileDescriptor(stream, "r");
        // Reading through the provider yields exactly the asset's bytes.
        assertArrayEquals(expected, readAll(afd.createInputStream()));

        Cursor row = resolver.query(stream, null, null, null, null);
        assertArrayEquals(new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}, row.getColumnNames());
        row.moveToFirst();
        assertEquals("red.jpg", row.getString(0));
        assertEquals(expected.length, row.getLong(1));

        Uri missing = Uri.parse(RED_URI.replace("red.jpg", "none.jpg"));
        Cursor noSize = resolver.query(missing, null, null, null, null);
        // For an asset that does not exist, the SIZE column is left out and the other columns
        // remain.
        assertArrayEquals(new String[]{MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}, noSize.getColumnNames());
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The exception message is unable_to_open_file formatted with the URI.
            assertEquals(index.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    @Test
    public void wallpaperWithoutPermissionAsksForItAndSetsOnlyOnAGrant() {
        Gallery108213 index = startIndex();
        choose(index, longPress(index, 1), "Set as wallpaper");
        // Without the storage permission, the item requests it with request code 2 instead of
        // copying.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        // Pops the next recorded start, if any, so the null check below concerns only what
        // follows.
        shadowOf(index).getNextStartedActivity();

        index.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts nothing.
        assertNull(shadowOf(index).getNextStartedActivity());

        // The permission is granted on the application too, so a later permission check passes.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        index.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(index).getNextStartedActivity();
        // After the grant, the copy goes ahead and a chooser wraps ACTION_ATTACH_DATA.
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void wallpaperRationaleDialogAsksOnlyFromItsPositiveButton() {
        Gallery108213 index = startIndex();
        // When a rationale is due, the item shows a dialog before any request.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        ContextMenuBuilder menu = longPress(index, 0);

        choose(index, menu, "Set as wallpaper");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button requests nothing.
        assertNull(shadowOf(index).getLastRequestedPermission());

        // The menu built earlier can be used again.
        choose(index, menu, "Set as wallpaper");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button requests with the same code, 2.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    }

    @Test
    public void grantedWallpaperCopiesThePhotoUnderAFreeNameAndOffersItToSetAs() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery108213 index = startIndex();
        // The folder for the copies, under public Pictures.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "London Wallpapers");

        android.content.ContentValues row = new android.content.ContentValues();
        row.put(MediaStore.Images.Media.DATA, new File(dir, "wallpaper.jpg").getAbsolutePath());
        // A row already stored for the path of wallpaper.jpg gets id 1, so the app finds it by
        // path instead of adding another.
        Uri known = index.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        choose(index, longPress(index, 0), "Set as wallpaper");
        // The first copy takes the plain name.
        assertTrue(new File(dir, "wallpaper.jpg").exists());
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The media scanner is told about the new file through its file URI.
        assertEquals("file://" + dir.getAbsolutePath() + "/wallpaper.jpg", scan.getDataString());
        Intent attach = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The set-as intent carries the row found for the path.
        assertEquals(known, attach.getData());

        choose(index, longPress(index, 0), "Set as wallpaper");
        // With wallpaper.jpg taken, the next copy is numbered: wallpaper1.jpg.
        assertTrue(new File(dir, "wallpaper1.jpg").exists());
        attach = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // No row matches wallpaper1.jpg, so one is inserted. The store already holds one row, so
        // the new row gets id 2.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2", attach.getDataString());
    }

    @Test
    public void withNoSetAsAppTheWallpaperIsSetDirectlyAndItsBroadcastToastedOnce() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery108213 index = startIndex();
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Before the app sets a wallpaper, a change broadcast shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        // With activity checks on, an intent that nothing resolves cannot be started, so the menu
        // item must set the wallpaper itself through WallpaperManager.
        shadowOf(app).checkActivities(true);
        choose(index, longPress(index, 0), "Set as wallpaper");
        // The WallpaperManager shadow records the bitmap set for the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(index)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Only one toast follows the two change broadcasts, so a single set is announced once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            // Reads to the end, and the finally block closes the stream even when reading throws.
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }
}
