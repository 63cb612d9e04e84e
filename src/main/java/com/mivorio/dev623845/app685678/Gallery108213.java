/*
 * Shows the app's bundled asset photos in a grid, opens a detail screen on tap, and offers "set as
 * wallpaper" and "share" from a long-press menu. A long-press builds a menu whose item id carries
 * the adapter position and whose group id picks the action; onContextItemSelected handles it. The
 * wallpaper action may first wait on a storage permission request, then applyWallpaper copies the
 * asset into the public Pictures folder, gets a MediaStore content URI for it and launches a "set
 * as" chooser, with WallpaperManager as a fallback. wallpaperPending is shared with an inner
 * receiver that shows a success toast when the wallpaper-changed broadcast arrives. The receiver
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.mivorio.dev623845.app685678;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery108213 extends MivorioActivity implements PhotoClickListener {


	/**
	 * Static so the static nested adapter and view holder can read it without an activity
	 * reference; it decides whether the Share menu item is added.
	 */
	private static boolean shareEnabled  = true;
	/**
	 * Evaluated once when the class loads; when false, no wallpaper menu item is added and
	 * applyWallpaper returns at once.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private static MivorioActivity.PolicyChecker policyChecker = new MivorioActivity.PolicyChecker();

	PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

	/**
	 * -1 means not yet resolved; onCreate resolves it once per instance.
	 */
	int sourceId = -1;
	/**
	 * The rationale dialog passes this value to the permission request; it is set to 2, the only
	 * code onRequestPermissionsResult handles.
	 */
	int permissionRequestCode;

	private int lastIndex = -1;
	/**
	 * Remembers which photo to apply while the asynchronous permission request is pending.
	 */
	private int pendingPosition;
	/**
	 * Set just before the wallpaper is written directly, so the wallpaper-changed broadcast can
	 * report success; cleared again when the write fails.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Both values are computed from the display size in onCreate; the width becomes the square
	 * thumbnail size.
	 */
	private int columnWidth = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing between cells; any other value gives a plain vertical list.
	 */
	private int layoutStyle = 1;

	private Uri createWallpaperUri(int index, boolean asWallpaper) {
		File image = null;

		String imagePath = getPhotoPath(index);
		if (imagePath == "") {
			return null;
		}

		Uri uri = Uri.parse(imagePath);
		if (uri == null) {
			return null;
		} else {
			String imageName = uri.getLastPathSegment();
			// The extension keeps its dot: "bridge.jpg" gives ".jpg".
			String imageExt = imageName.substring(imageName.lastIndexOf("."));
			// With asWallpaper the copy is named "wallpaper" plus the original extension, so
			// every wallpaper copy shares one base name.
			if (asWallpaper) {
				if (imageName != null && !"".equals(imageName)) {
					imageExt = imageName.substring(imageName.lastIndexOf("."));
				} else {
					imageExt = ".jpg";
				}
				imageName = "wallpaper";
			} else {
				if (imageName == null || "".equals(imageName)) {
					imageName = "image";
					imageExt = ".jpg";
				}
			}
			File imagesDir = null;
			// From Froyo on, the platform call gives the public Pictures directory; older builds
			// assemble the same path by hand.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				imagesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "London Wallpapers");
			} else {
				imagesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "London Wallpapers");
			}
			// Creates the folder and any missing parents on first use.
			if (!imagesDir.exists()) {
				imagesDir.mkdirs();
			}
			String path = imagesDir.getAbsolutePath();
			if (path != null) {
				path = uniqueFileUrl(path, imageName, imageExt);
			}
			if (path != null) {
				uri = Uri.parse(path);
				if (uri != null) {
					image = new File(uri.getPath());
				}
			} else {
				uri = null;
			}
		}

		if (image != null) {
			try {
				// Any IOException from opening or copying the asset is printed and swallowed, so
				// the URI is still returned.
				AssetFileDescriptor afd = getResources().getAssets().openFd(imagePath);
				copyAsset(afd, image);
				// The scan makes the copy visible in MediaStore, where applyWallpaper looks it up
				// by path.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
				sendBroadcast(intent);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return uri;
	}

	private static String uniqueFileUrl(String destDir, String name, String ext) {
		int counter = 0;
		String fileName = name + ext;
		File file = new File(destDir, fileName);
		while (file.exists()) {
			counter++;
			fileName = name + counter + ext;
			file = new File(destDir, fileName);
		}
		return "file://" + destDir + File.separator + fileName;
	}

	/**
	 * Streams the asset into dest through an 8 KB buffer, closes both streams in finally, and
	 * rethrows any IOException after printing it.
	 */
	private static void copyAsset(AssetFileDescriptor src, File dest) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			final int BUFFER_SIZE = 8192;
			byte[] buffer = new byte[BUFFER_SIZE];
			in = new BufferedInputStream(src.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));
			int length;
			// read returns -1 at end of stream; only the bytes actually read are written.
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps a grid position to its asset path. An empty entry yields "", which callers treat as "no
	 * photo". The adapter lists a different array, so the two arrays are matched by position.
	 */
	private String getPhotoPath(int index) {
		String[] filenames = getResources().getStringArray(R.array.Gallery108213_photo_files);
		if (!"".equals(filenames[index])) {
			return "Gallery108213/" + "gallery_685678_623845_108213" + "/" + filenames[index];
		} else {
			return "";
		}
	}

	/**
	 * Sets the photo at index as wallpaper. Old platforms write the asset straight through
	 * WallpaperManager. Newer ones copy it to shared storage, obtain a content URI and offer a
	 * "set as" chooser, with WallpaperFallback or WallpaperManager used when no activity accepts
	 * it.
	 */
	private void applyWallpaper(int index) {
		if (!wallpaperEnabled) {
			return;
		}

		// Old platforms without the "set as" chooser write the wallpaper directly
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.canAttachData()) {
			String photoPath = getPhotoPath(index);
			if (photoPath != "") {
				try {
					// Set before setStream so the resulting wallpaper-changed broadcast shows the
					// success toast.
					wallpaperPending = true;
					InputStream stream = getResources().getAssets().open(photoPath);
					WallpaperManager mgr = WallpaperManager.getInstance(Gallery108213.this);
					mgr.setStream(stream);
					stream.close();
					return;
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(Gallery108213.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
			} else {
				return;
			}
		}

		if (!wallpaperEnabled) {
			return;
		}
		String photoPath = getPhotoPath(index);
		if (photoPath == "") {
			return;
		}
		Uri contentUri = null;
		// asWallpaper names the copy "wallpaper" plus the asset's extension.
		Uri fileUri = createWallpaperUri(index, true);
		File file = new File(fileUri.getPath());
		String path = file.getAbsolutePath();
		ContentResolver resolver = getContentResolver();
		// Looks for an existing MediaStore row whose DATA column equals the copy's path and builds
		// its content URI from _ID; otherwise it inserts a row holding only the path. The chooser
		// is given this content URI rather than the file URI.
		Cursor cursor = resolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ",
				new String[]{path}, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else if (file.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, path);
			contentUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		if (cursor != null) {
			cursor.close();
		}
		if (contentUri != null) {
			// ATTACH_DATA with an image type lets the user pick which app receives the image; the
			// "mimeType" extra repeats the type for receivers that read it there.
			Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
			intent.setDataAndType(contentUri, "image/*");
			intent.putExtra("mimeType", "image/*");
			// Grants the chosen app access to the content URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(chooser);
			} catch (ActivityNotFoundException anfe) {
				if (WallpaperFallback.isAvailable()) {
					WallpaperFallback.show(this);
				} else {
					try {
						if (photoPath != "") {
							wallpaperPending = true;
							InputStream stream = getResources().getAssets().open(photoPath);
							WallpaperManager mgr = WallpaperManager.getInstance(Gallery108213.this);
							mgr.setStream(stream);
							stream.close();
						} else {
							return;
						}
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(Gallery108213.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					} catch (NullPointerException n) {
					}
				}
			}
		}
	}

	/**
	 * Loads the detail activity by class name and passes the tapped position as "index_position".
	 * CLEAR_TOP brings an existing instance forward instead of stacking another; if the class is
	 * not found, the tap does nothing.
	 */
	@Override
	public final void openPhoto(int index) {
		try {
			Class contentActivityClass = Class.forName("com.mivorio.dev623845.app685678.Gallery108213_Content");
			Intent intent = new Intent(this, contentActivityClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", index);
			Navigator.startActivity(this, intent);
		}
		catch (ClassNotFoundException e) {
		}
	}

	@Override
	protected final boolean shouldShowAds(){return false;}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getScreenTitle() {return "Photo Index";}

	@Override
	protected final String getTitleText() {
		return getString(R.string.Gallery108213_activity_title);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected final boolean shouldShowRateDialog() {
		// Delegates to the shared checker with the key "none".
		return policyChecker.check(this, "none");
	}

	@Override
	protected final void setLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public final void loadAds() {
		super.loadAds();
		// Adds the content-placement ad into contentAdLayout after the base class's ads.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id is the adapter position stored when the menu was built; the group id picks
		// the action: 1 wallpaper, 3 share, 2 consumed with no action.
		int index = item.getItemId();
		// An item id of NO_POSITION means the row was gone when the menu was built.
		if (index == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}
		switch (item.getGroupId()) {
			case 1: {
				if (wallpaperEnabled) {
					// Stored before any asynchronous request so onRequestPermissionsResult can
					// resume with the same photo.
					permissionRequestCode = 2;
					pendingPosition = index;
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// Both dialog buttons share the listener, but only the positive button
						// requests the permission; cancel ends the action.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int button) {
									if (button == DialogInterface.BUTTON_POSITIVE) {
										ActivityCompat.requestPermissions(Gallery108213.this,  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												permissionRequestCode);
									}
								}
							};
							new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
							return true;
						} else {
							// The literal 2 matches the case handled in
							// onRequestPermissionsResult.
							ActivityCompat.requestPermissions(this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									2);
							return true;
						}
					}

					// Reached only when the permission is already granted.
					applyWallpaper(pendingPosition);
				}
				return true;
			}
			case 2: {
				return true;
			}
			case 3: {
				Intent shareIntent = null;
				if (shareEnabled) {
					shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");
					String photoPath = getPhotoPath(index);
					if (photoPath != "") {
						// The asset path is appended to this app's provider URI, and the receiving
						// app reads the image through that provider.
						Uri photoUri = Uri.parse("content://com.mivorio.dev623845.app685678.provider.FileAssetProvider/" + photoPath);
						shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
						shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
					} else {
						shareIntent = null;
					}
				}
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
				return true;
			}
			default:
				return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Balanced by unregisterReceiver in onDestroy.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		if (sourceId == -1) {
			sourceId = AppIdResolver.resolve(this);
		}
		initToolbar();

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Cells start at a third of the shorter side, and the column count is rounded up so
            // the cells fill the width. For example, 1920x1080 gives 360, 1920/360 = 5.33, so 6
            // columns of 1920/6 = 320; 1080x1920 gives exactly 3 columns of 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            double colDouble = (double) display.getWidth() / columnWidth;
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < colDouble) {
                columnCount++;
            }

            columnWidth = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);

			switch(layoutStyle) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
            recyclerView.setLayoutManager(layoutManager);
            // columnWidth becomes the square thumbnail size, and this activity receives taps
            // through openPhoto.
            adapter = new PhotoAdapter(this, columnWidth, this);
			if (layoutStyle == 1) {
				// Spacing is added only in grid mode.
				recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4.0F));
			}
            recyclerView.setAdapter(adapter);
        }
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					applyWallpaper(pendingPosition);
				}
				return;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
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

	/**
	 * Shows the success toast only for wallpaper changes that this screen triggered, marked by
	 * wallpaperPending.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {

		private WallpaperReceiver() {
			super();
		}

		@Override
		public final void onReceive(final Context context, final Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Lists one thumbnail per entry of the photo_index_files array and loads each through the
	 * shared ImageCache.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		String[] photoFiles;
		Resources resources;
        int photoFilesArrayId = R.array.Gallery108213_photo_index_files;
		private int thumbSize;
		private PhotoClickListener listener;

		public PhotoAdapter(Context context, int thumbSize,  PhotoClickListener l) {
			super();
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesArrayId);
			this.thumbSize = thumbSize;
			listener = l;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
			if (holder != null && holder.thumbnail != null) {
				// Built with the same asset prefix as getPhotoPath.
				String path = "Gallery108213/" + "gallery_685678_623845_108213" + "/" + photoFiles[position];
				ThumbnailLoadTask task = new ThumbnailLoadTask(holder.thumbnail, path);
				// The tag records the path this view is waiting for. When the cache already holds
				// the drawable, it is shown at once and the tag cleared; otherwise the view keeps
				// the tag and the task handed to the cache.
				holder.thumbnail.setTag(path);
				BitmapDrawable cached = imageCache.getDrawable(path, task);
				if (cached != null) {
					holder.thumbnail.setImageDrawable(cached);
					holder.thumbnail.setTag(null);
				}

			}
		}

		//přidání dalšího elementu
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
			// All rows use one layout, so the view type is ignored.
			View view = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.index_grid_entry, viewGroup, false);
			return new PhotoViewHolder(view, thumbSize, listener);
		}

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener  {

			private PhotoClickListener clickListener;
			ImageView thumbnail = null;

			/**
			 * Forces the thumbnail to a thumbSize square and attaches the context menu only when
			 * at least one of its actions is enabled.
			 */
			public PhotoViewHolder(View itemView, int thumbSize, PhotoClickListener l) {
				super(itemView);
				clickListener = l;

				//KLIK na polozku
				itemView.setOnClickListener(this);

				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}

				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
			}

			@Override
			public final void onClick(View v) {
				if (clickListener != null) {
					// getAdapterPosition is RecyclerView.NO_POSITION when the row is no longer
					// bound, and it is passed on unchanged.
					int position = getAdapterPosition();
					clickListener.openPhoto(position);
				}

			}

			@Override
			public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
				// The position goes in as the menu item id; group ids 1 and 3 are the ones
				// onContextItemSelected switches on.
				int index = getAdapterPosition();
				contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					contextMenu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					contextMenu.add(3, index, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}
}
