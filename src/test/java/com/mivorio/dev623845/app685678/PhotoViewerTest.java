/*
 * Robolectric tests for the photo detail activity Gallery108213_Content, which is opened through
 * an intent with an optional "index_position" extra. The tests check its pager, the views of the
 * fragments the pager adapter holds, and the activities it starts for share and wallpaper. Before
 * each test, PhotoIndexTest.LegacyMediaStore is registered as the MediaStore provider, and open()
 * idles the main looper so that pages are built before any assertion runs. The caption toggle is
 * checked across page changes and recreation. The last test measures AspectRatioImageView on its
 * own with a 200x100 bitmap, which is 2:1.
 */
package com.mivorio.dev623845.app685678;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    @Before
    public void setUp() {
        // This runs before every test, so any MediaStore query or insert the activity makes
        // reaches the test provider instead of failing.
        Robolectric.setupContentProvider(PhotoIndexTest.LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * A negative index leaves the extra out, so the activity chooses its own start page, which is
     * shown later to be page 0. setup() runs the lifecycle through resume, and idle() then runs
     * the posted work, such as the fragment transactions that create the pages.
     */
    private static ActivityController<Gallery108213_Content> open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery108213_Content.class);
        if (index >= 0) {
            intent.putExtra("index_position", index);
        }
        ActivityController<Gallery108213_Content> controller = Robolectric.buildActivity(Gallery108213_Content.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static View page(Gallery108213_Content viewer, int index) {
        // This fails if the adapter has not created the fragment at this index, so callers must
        // idle after moving the pager.
        return viewer.pagerAdapter.fragments.get(index).get().getView();
    }

    private static int titleVisibility(Gallery108213_Content viewer, int index) {
        return page(viewer, index).findViewById(R.id.title).getVisibility();
    }

    @Test
    public void opensOnTheAskedPageWithItsPhotoTitleAndCaption() throws Exception {
        Gallery108213_Content viewer = open(1).get();
        assertEquals(1, viewer.pager.getCurrentItem());
        assertEquals(16, viewer.pager.getPageMargin());
        assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getThemeResId());
        ActionBar bar = viewer.getSupportActionBar();
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        View page = page(viewer, 1);
        assertEquals("Green", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A placeholder photo in solid green.", ((TextView) page.findViewById(R.id.caption)).getText().toString());

        AspectRatioImageView photo = page.findViewById(R.id.photo);
        // Glide decodes off the main thread, so the looper is idled until the placeholder drawable
        // is replaced by the decoded bitmap.
        PhotoIndexTest.idleUntil(() -> photo.getDrawable() instanceof GlideBitmapDrawable);
        Bitmap bitmap = ((GlideBitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        viewer.pager.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // The 320x240 photo fills the 304 px inside the page's padding at its own ratio.
        assertEquals(304, photo.getMeasuredWidth());
        // The height keeps the 320:240 ratio at the padded width: 304 * 240 / 320 = 228.
        assertEquals(228, photo.getMeasuredHeight());

        // A second activity, opened with no extra, starts on the first page.
        assertEquals(0, open(-1).get().pager.getCurrentItem());

        // Up goes to the parent that the manifest names.
        assertTrue(shadowOf(viewer).clickMenuItem(android.R.id.home));
        // clickMenuItem returns true only when the activity handled home.
        assertEquals(Gallery108213.class.getName(), viewer.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void captionsItemHidesAndShowsCaptionsOnEveryPageAndSurvivesRecreation() {
        ActivityController<Gallery108213_Content> controller = open(0);
        Gallery108213_Content viewer = controller.get();

        // The pages 0 and 1 that already exist must both change. idleFor lets two seconds of
        // delayed work run, so any posted hide has finished before the check.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, titleVisibility(viewer, 0));
        assertEquals(View.GONE, titleVisibility(viewer, 1));

        // Page 2 is created after the toggle, so it must start hidden; this shows the state is
        // held by the activity, not copied into each old view.
        viewer.pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, titleVisibility(viewer, 2));

        // recreate() destroys the activity and rebuilds it, so hidden captions must survive
        // through the saved state.
        viewer = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, titleVisibility(viewer, viewer.pager.getCurrentItem()));

        shadowOf(viewer).clickMenuItem(R.id.captions);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, titleVisibility(viewer, viewer.pager.getCurrentItem()));
    }

    @Test
    public void shareFromTheBarAndTheLongPressMenuSendsAReadableCopyOrNothingWhenCopyingFails() throws Exception {
        Gallery108213_Content viewer = open(2).get();
        // The shared stream must match this asset byte for byte.
        byte[] expected = PhotoIndexTest.readAll(viewer.getAssets().open("Gallery108213/gallery_685678_623845_108213/blue.jpg"));

        shadowOf(viewer).clickMenuItem(R.id.share);
        ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
        page(viewer, 2).findViewById(R.id.photo).createContextMenu(menu);
        // The long-press menu has two items: item 1 shares, and item 0 (used in the wallpaper
        // test) saves a wallpaper copy.
        assertEquals(2, menu.size());
        viewer.onContextItemSelected(menu.getItem(1));

        // Two starts are queued, first from the bar and then from the long-press menu. Each is a
        // chooser whose EXTRA_INTENT holds the send intent.
        for (int i = 0; i < 2; i++) {
            Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            // Without the read grant, the receiving app could not open the content URI that the
            // provider serves.
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.mivorio.dev623845.app685678.provider", stream.getAuthority());
            assertArrayEquals(expected, PhotoIndexTest.readAll(viewer.getContentResolver().openInputStream(stream)));
        }

        // When the copy cannot be written, the bar's Share starts nothing.
        File files = viewer.getFilesDir();
        // Emptying the files directory and then replacing it with a plain file makes any write of
        // a copy under it fail.
        for (File copy : files.listFiles()) {
            copy.delete();
        }
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void wallpaperFromTheMenuAsksForPermissionThenOffersTheCurrentPhoto() throws Exception {
        Gallery108213_Content viewer = open(2).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // The permission request uses code 2, which must match the code passed back to
        // onRequestPermissionsResult below.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        // Whatever was started along with the request is thrown away, so the next read sees only
        // what the grant triggers.
        shadowOf(viewer).getNextStartedActivity();

        // The shadow does not call back by itself, so the permission is granted in the package
        // manager and the result is delivered by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach intent points at the MediaStore images row with id 1, not at the asset.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", attach.getDataString());

        ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
        page(viewer, 2).findViewById(R.id.photo).createContextMenu(menu);
        viewer.onContextItemSelected(menu.getItem(0));
        // The wallpaper item writes its copy under the public Pictures directory; the copy's
        // length is compared with the asset's length.
        File copy = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "London Wallpapers/wallpaper1.jpg");
        assertTrue(copy.exists());
        assertEquals(copy.length(), viewer.getAssets().openFd("Gallery108213/gallery_685678_623845_108213/blue.jpg").getLength());
    }

    /**
     * The adjust attribute chooses which side follows the drawable. When withDrawable is set, the
     * 200x100 bitmap gives a 2:1 ratio.
     */
    private static AspectRatioImageView measured(String adjust, boolean withDrawable, int widthSpec, int heightSpec) {
        AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.adjust, adjust).build());
        if (withDrawable) {
            view.setImageDrawable(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        }
        view.measure(widthSpec, heightSpec);
        return view;
    }

    @Test
    public void aspectRatioImageViewFollowsItsDrawableAndCapsAtItsReferenceWhenItHasOne() {
        int atMost300 = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST);
        // Both sides are limited to at most 300: width 300, height 300 * 100 / 200 = 150.
        AspectRatioImageView both = measured("both", true, atMost300, atMost300);
        assertEquals(300, both.getMeasuredWidth());
        assertEquals(150, both.getMeasuredHeight());

        AspectRatioImageView width = measured("width", true, View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), atMost300);
        assertEquals(150, width.getMeasuredHeight());
        // The height is fixed at 120, so the width is 120 * 2 = 240.
        AspectRatioImageView height = measured("height", true, atMost300, View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        assertEquals(240, height.getMeasuredWidth());
        // With no drawable there is no ratio, so nothing is sized.
        AspectRatioImageView empty = measured("both", false, atMost300, atMost300);
        assertEquals(0, empty.getMeasuredWidth());

        // The view is capped at widthRatio times the width of the ancestor whose id matches
        // referenceView.
        AspectRatioImageView capped = new AspectRatioImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adjust, "both").addAttribute(R.attr.referenceView, "@id/pager")
                .addAttribute(R.attr.widthRatio, "0.5").build());
        capped.setImageDrawable(new BitmapDrawable(capped.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        FrameLayout reference = new FrameLayout(RuntimeEnvironment.getApplication());
        reference.setId(R.id.pager);
        // The reference is never measured, so its 240 comes from these layout params: 240 * 0.5 =
        // 120 wide, and 60 high at 2:1.
        reference.setLayoutParams(new ViewGroup.LayoutParams(240, 400));
        FrameLayout inner = new FrameLayout(RuntimeEnvironment.getApplication());
        reference.addView(inner);
        inner.addView(capped);
        capped.measure(atMost300, atMost300);
        assertEquals(120, capped.getMeasuredWidth());
        assertEquals(60, capped.getMeasuredHeight());

        // In a window with no view of that id, the walk ends at the root and nothing is capped.
        inner.removeView(capped);
        // setContentView attaches the view to a window that has no view with the pager id.
        Robolectric.setupActivity(Activity.class).setContentView(capped);
        capped.measure(atMost300, atMost300);
        assertEquals(300, capped.getMeasuredWidth());
    }
}
