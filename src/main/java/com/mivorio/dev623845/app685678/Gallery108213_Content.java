/*
 * Shows a swipeable pager of photos bundled as assets and listed in parallel string-array
 * resources, with caption toggling, sharing and set-as-wallpaper actions. The pager adapter builds
 * one viewer fragment per array entry and keeps weak references to them by position, so the
 * activity can reach live fragments to show or hide captions. captionState is the shared flag: it
 * is passed to new fragments, flipped by the menu and saved in the instance state bundle. Sharing
 * copies the asset into private storage and exposes it through a provider URI. Setting a wallpaper
 * first checks storage write permission, then copies the asset to public picture storage and
 * offers an attach-data chooser, or falls back to writing the asset stream straight to the
 * wallpaper. A receiver registered in onCreate and unregistered in onDestroy toasts success after
 * a direct set.
 */
package com.mivorio.dev623845.app685678;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery108213_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	private static PolicyChecker policyChecker = new PolicyChecker();
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	int pendingIndex = -1;

	private static final String BUNDLE_KEY_CAPTION_STATE="CaptionState";

	/**
	 * When true, onCreate jumps the pager to the "index_position" extra of the launching intent.
	 */
	private boolean restoreIndexFromIntent = true;
	/**
	 * Computed once per instance from device capabilities; it gates the options item, the context
	 * item and setWallpaper itself.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before a direct WallpaperManager.setStream so the wallpaper-changed broadcast that
	 * follows shows the success toast; cleared on failure or once the toast is shown.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Only a starting value; onCreate overwrites it from saved state (default true) or from
	 * captionsEnabled.
	 */
	private boolean captionState = captionsEnabled;
	private ImageCache imageCache = null;
	/**
	 * Set to 2 before any request so onRequestPermissionsResult's case 2 routes the grant back to
	 * setWallpaper; the dialog listener reads the field when clicked.
	 */
	private int permissionRequestCode;


	@Override
	protected boolean shouldShowRateDialog() {
		return policyChecker.check(this, "none");
	}

	@Override
	protected String getScreenTitle() {
		return "Photo";
	}

	@Override
	public int getThemeResId() {
		int style =  super.getThemeResId();
		// Each Unpinned detail style is swapped for its Pinned counterpart; any other style from
		// the superclass is returned unchanged.
		if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			style = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (style == R.style.DetailOverrides_UnpinnedNoImage) {
			style = R.style.DetailOverrides_PinnedNoImage;
		}

		return style;
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.Gallery108213_activity_title);
	}

	@Override
	public void loadAds() {
		super.loadAds();
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout, AdConfig.Placement.CONTENT);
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; the framework throws IllegalArgumentException
		// if the receiver was never registered.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int pos = pager.getCurrentItem();
		if(pos != -1) {
			// Group ids match those added in onCreateContextMenu: 1 for wallpaper, 3 for share.
			switch (item.getGroupId()) {
				case (1): {
					if (wallpaperEnabled)
						checkPermissionThenSetWallpaper();
					return true;
				}
				case (2): {
					return true;
				}
				case(3): {
					if (shareEnabled) {
						// createShareChooser returns null when sharing is off, the path is empty
						// or the asset copy fails, so the guard keeps null out of startActivity.
						Intent shareIntent = createShareChooser(pos);
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					return true;
				}
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled) {
			// The share item is added in code rather than from the menu XML, and is forced onto
			// the action bar with its own icon.
			MenuItem item=  menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.set_as_wallpaper:
				checkPermissionThenSetWallpaper();
				return true;
			case R.id.share:
				// Not gated here, because createShareChooser and buildShareIntent both check
				// shareEnabled and return null when it is off.
				Intent shareIntent = createShareChooser(pager.getCurrentItem());
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
				return true;
			case R.id.captions:
				captionState = ! captionState;
				int currentIndex = pager.getCurrentItem();
				// Only the visible page animates its caption change; off-screen pages below switch
				// without animation.
				refreshPage(currentIndex, captionState, true);
				// Walks every position, but only fragments still reachable through the weak map
				// are updated. Entries cleared by destroyItem or collected return null and are
				// skipped. Pages built later get the new state through getItem.
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					Fragment fragment = null;
					WeakReference<Fragment> ref = pagerAdapter.fragments.get(i);
					if (ref != null) {
						fragment = ref.get();
					}
					// Casting a null reference yields null, so the cast is harmless before the
					// null check on the next line.
					PhotoViewerFragment frag = (PhotoViewerFragment)fragment;
					if (i != currentIndex && fragment != null) {
						frag.setCaptionVisible(captionState, false);
					}
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Read back under the same key both in onCreate and in onRestoreInstanceState.
			outState.putBoolean(BUNDLE_KEY_CAPTION_STATE, captionState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			// A bundle without the key restores captions as visible.
			captionState = savedInstanceState.getBoolean(BUNDLE_KEY_CAPTION_STATE, true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected boolean isDetailScreen() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initToolbar();

		if(savedInstanceState != null) {
			captionState = savedInstanceState.getBoolean(BUNDLE_KEY_CAPTION_STATE, true);
		} else {
			captionState = captionsEnabled;
		}

		imageCache = ImageCache.getInstance(this);

		// Register the receiver first, so we don't miss any events
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
		// The receiver is an inner class, so it reads this activity's wallpaperPending;
		// registering before anything else means a wallpaper change triggered early is still seen.
		registerReceiver(wallpaperReceiver, filter);

		// setup view pager and attach listener
		this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// Converts 16 dp to pixels for the current display, e.g. 32 px at density 2.0.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(this.pagerAdapter);
		// Page events drive refreshPage, which keeps each page's caption in line with
		// captionState.
		pager.setOnPageChangeListener(this);

		if(restoreIndexFromIntent) {
			// restore index stored by previous intent (if any)
			int i = -1;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// -1 means no index was passed, and then the pager stays on page 0. Passing false
				// to setCurrentItem makes the jump without a scroll animation.
				i = extras.getInt("index_position", -1);
			}

			if (i != -1) {
				pager.setCurrentItem(i, false);
			}
		}

		// Load the advert if there is one...
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout, AdConfig.Placement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if(wallpaperEnabled)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Refresh the page before & after this one
		refreshPage(position, captionState, false);
		refreshPage(position+1, captionState, false);
	}

	private void refreshPage(int index, boolean showCaption, boolean animate) {
		if (index >= 0 && index < pagerAdapter.getCount()) {
			// The adapter returns the fragment it already holds for this index or builds one
			// through getItem, and either way records it in the weak map.
			PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
			if (frag != null) {
				frag.setCaptionVisible(showCaption, animate);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}

	@Override
	public void onPageSelected(int i) {
		pager.currentView = null;
		// Re-applies the current caption state to the page just settled on, without animation.
		refreshPage(i, captionState, false);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public final String[] getActivityClasses() { return getResources().getStringArray(R.array.activity_000_classes); }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Uses the page showing when the result arrives, which may differ from the
					// page showing when permission was requested.
					setWallpaper(pager.getCurrentItem());
				}
			}
			break;
			default: super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void checkPermissionThenSetWallpaper() {
		// Check if we have permission to save externally. If not,
		// ask for it, via an explanatory dialog where needed
		permissionRequestCode = 2;
		// If permission is already held, the wallpaper is set at once; otherwise the outcome
		// arrives later in onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Show an explanation to the user *asynchronously* -- don't block
				// this thread waiting for the user's response! After the user
				// sees the explanation, try again to request the permission.
				String explanation = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// One listener serves both buttons; only OK requests the permission, and
						// Cancel just closes the dialog.
						if(which == DialogInterface.BUTTON_POSITIVE)
							ActivityCompat.requestPermissions(Gallery108213_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
					}
				};
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setMessage(explanation)
						.setPositiveButton(android.R.string.ok, okListener)
						.setNegativeButton(android.R.string.cancel, okListener)
						.create().show();

			} else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
			}
		}  else {
			// Permission already granted, so just set the wallpaper
			setWallpaper(pager.getCurrentItem());
		}
	}

	private String getPhotoPath(int position) {
		String photoPath = "";
		String[] photos = getResources().getStringArray( R.array.Gallery108213_photo_files);
		// An index outside the array, or a blank entry, gives "". Callers test for that value
		// before touching assets. Example: entry "a.jpg" becomes
		// "Gallery108213/gallery_685678_623845_108213/a.jpg".
		if (position >= 0 && position < photos.length) {
			String imageName = photos[position];
			if (!"".equals(imageName)) {
				photoPath = "Gallery108213/gallery_685678_623845_108213/" + imageName;
			}
		}
		return photoPath;
	}

	private void setWallpaper(int position) {
		if (!wallpaperEnabled) {
			return;
		}

		// On platforms older than Gingerbread, when WallpaperFallback.canAttachData() is false,
		// the asset stream is written directly to the wallpaper without going through any chooser.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.canAttachData()) {
			String photoPath = getPhotoPath(position);
			if (photoPath != "") {
				try {
					// Raised before setStream so the change broadcast that follows is reported as
					// a success.
					wallpaperPending = true;

					InputStream raw = getResources().getAssets().open(photoPath);
					WallpaperManager wallManager = WallpaperManager.getInstance(this);
					wallManager.setStream(raw);
					raw.close();
				}
				catch(IOException e) {
					// Loading failed
					wallpaperPending = false;
					Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
					toast.show();
				}
			}
		}
		else{
			if (!wallpaperEnabled) {
				return;
			}

			String photoPath = getPhotoPath(position);
			if (photoPath != "") {
				// Copies the asset into public picture storage under a "wallpaper" name, so other
				// apps can open it through MediaStore.
				Uri imageUri = copyToPicturesDir(position, wallpaperEnabled);
				File imagefile = new File(imageUri.getPath());
				String path = imagefile.getAbsolutePath();
				Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{path}, null);

				// Three outcomes: an existing MediaStore row gives a content URI built from its
				// _ID; a file on disk without a row gets a new row inserted with its path;
				// otherwise the URI becomes null and no chooser is shown.
				if (cursor != null && cursor.moveToFirst()) {
					int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
					imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				} else if (imagefile.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.ImageColumns.DATA, path);
						imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				} else {
					imageUri = null;
				}
				if (cursor != null) {
					cursor.close();
				}
				if(imageUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(imageUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// Lets the app picked in the chooser open the content URI.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						// Allow the wallpaper trick or direct set to be used ...
						if (WallpaperFallback.isAvailable()) {
							WallpaperFallback.show(this);
						} else {
							try {

								if (photoPath != "") {
									try {
										wallpaperPending = true;

										InputStream raw = getResources().getAssets().open(photoPath);
										WallpaperManager wallManager = WallpaperManager.getInstance(this);
										wallManager.setStream(raw);
										raw.close();
									} catch (IOException e1) {
										// Loading failed
										wallpaperPending = false;
										Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
										toast.show();
									}
								}
							} catch (NullPointerException npe) {
							}
						}
					}
				}
			}
		}
	}

	private static String uniqueFileUri(String dirPath, String fileName, String fileExt) {
		String path = fileName + fileExt;
		int counter = 0;
		File file = new File(dirPath, path);
		while (file.exists()) {
			path = fileName + (++counter) + fileExt;
			file = new File(dirPath, path);
		}
		return "file://" + dirPath + File.separator + path;
	}

	private Intent buildShareIntent(int position) {
		Intent intent = null;
		if (shareEnabled) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			String photoPath = getPhotoPath(position);
			if (photoPath != "") {
				// The extension includes the dot, e.g. ".png", and is reused for the copy so the
				// receiver sees the right file type.
				String extension = photoPath.substring(photoPath.lastIndexOf("."));
				try {
					// The current time in milliseconds names the copy in the app's private files
					// directory, so repeated shares write separate files.
					String fileName = System.currentTimeMillis() + extension;
					File dest = new File(getFilesDir(), fileName);

					InputStream in = getAssets().open(photoPath);
					// Read the contents of picture file and write them to file.
					byte[] buffer = new byte[1024];
					int read;
					FileOutputStream save = new FileOutputStream(dest);
					while ((read = in.read(buffer, 0, 1024)) > 0) {
						save.write(buffer, 0, read);
					}
					save.close();
					in.close();
					// The copy is exposed through a content URI for the authority made of the
					// package name plus ".provider", and the read grant on the next line lets the
					// receiving app open it.
					Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", dest);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_STREAM, uri);

				} catch (Exception e) {
					intent = null;
				}
			} else {
				intent = null;
			}
		}
		return intent;
	}

	private Intent createShareChooser(int position) {
		Intent intent = null;
		if (shareEnabled) {
			Intent share = buildShareIntent(position);
			if (share != null) {
				intent = Intent.createChooser(share, getString(R.string.share_using));
			}
		}
		return intent;
	}

	private Uri copyToPicturesDir(int position, boolean asWallpaper) {
		Uri uri = null;
		String photoPath = getPhotoPath(position);
		if(photoPath != "") {
			uri = Uri.parse(photoPath);
			if (uri != null) {
				// Create the source/destination file names
				String filename = uri.getLastPathSegment();
				String ext = filename.substring(filename.lastIndexOf("."));
				// Wallpaper copies are renamed "wallpaper" but keep the asset's extension; other
				// copies keep their asset file name.
				if(asWallpaper) {
					if(filename == null || "".equals(filename)) {
						filename = "wallpaper";
						ext=".jpg";
					} else {
						ext = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					}
				}
				else {
					if(filename == null || "".equals(filename)) {
						filename = "image";
						ext=".jpg";
					}
				}

				// Choose the external directory for storage - SDK version dependent
				File externPictures = null;
				// The public Pictures directory API needs Froyo or later; older versions build the
				// same subfolder under the root of external storage by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					externPictures = new File((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)), File.separator+"London Wallpapers");
				} else {
					externPictures = (new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "London Wallpapers" ));
				}

				if (!externPictures.exists()) externPictures.mkdirs();
				String filePath = externPictures.getAbsolutePath();

				// Create a unique filename
				String newFilePath = filePath;
				if (filePath != null) {
					newFilePath = uniqueFileUri(filePath, filename, ext);
				}

				// From here uri holds the destination file URI, not the asset path. If the copy
				// throws IOException, the error is printed and that URI is still returned.
				uri = null;
				File file = null;
				// Convert path to filename
				if (newFilePath != null) {
					uri = Uri.parse(newFilePath);
					if (uri != null) {
						file = new File(uri.getPath());
					}
				}

				// Copy to the saved location
				if (file != null) {
					try {
						copyAssetToFile(getResources().getAssets().openFd(photoPath), file);

						// Asks the media scanner to index the new file. setWallpaper still queries
						// MediaStore itself and inserts a row when none is found yet.
						Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						sendBroadcast(mediaScannerIntent);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return uri;
	}

	/**
	 * Streams the asset through an 8 KB buffer until read returns -1. Every IOException is printed
	 * and rethrown, including those from closing. The finally block closes input before output,
	 * and a failed input close rethrows before output is closed.
	 */
	private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException{
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buff = new byte[8192];
			in = new BufferedInputStream(src.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dst));

			int read = 0;
			while((read = in.read(buff)) != -1) {
				out.write(buff, 0, read);
			}		
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			if(in != null) {
				try {
					in.close();
				}
				catch(IOException e){
					e.printStackTrace();
					throw e;
				}
			}

			if(out != null) {
				try {
					out.close();
				}
				catch(IOException e) {
					e.printStackTrace();
					throw e;
				}
			}
		}
	}
	
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Maps position to a weak reference to the fragment built for it. instantiateItem writes
		 * entries and destroyItem clears them. Weak references keep the map from holding destroyed
		 * fragments in memory.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();
		public PhotoPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public final int getCount() {
			// Reads the file array on every call, so the page count always equals the number of
			// photo entries.
			return getResources().getStringArray( R.array.Gallery108213_photo_files).length;
		}

		@Override
		public final Fragment getItem(int pos) {
			Resources res = getResources();
			if (res != null) {
				String[] imagePaths = res.getStringArray( R.array.Gallery108213_photo_files);
				String[] imageTitles = res.getStringArray( R.array.Gallery108213_photo_titles);
				String[] imageCaptions = res.getStringArray( R.array.Gallery108213_photo_captions);
				if (imagePaths != null && imageTitles != null && imageCaptions != null) {
					// The same position indexes all three arrays, so the file, title and caption
					// arrays must have equal lengths.
					String imagePath = "Gallery108213/gallery_685678_623845_108213/" + imagePaths[pos];
					String imageTitle = imageTitles[pos];
					String imageCaption = imageCaptions[pos];
					// Passes the current captionState, so pages created after a toggle match the
					// pages already visible.
					return PhotoViewerFragment.newInstance(imagePath, imageTitle, imageCaption, captionState, imageCache);
				}
			}
			return null;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			// Clears the reference but keeps the key, so later lookups for this position find a
			// reference that returns null.
			WeakReference<Fragment> ref = fragments.get(position);
			if (ref != null) {
				ref.clear();
				//nullify the reference to PhotoViewFragment when the Photo
				//is removed from the ViewPager
			}
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			Object ob = super.instantiateItem(container, position);
			if (ob != null) {
				PhotoViewerFragment frag = (PhotoViewerFragment) ob;
				WeakReference<Fragment> ref = fragments.get(position);
				// Clears any stale reference before replacing it with the fragment the adapter
				// holds now.
				if (ref != null) ref.clear();
				fragments.put(position, new WeakReference<Fragment>(frag));
				//save the tag so you will be able to reference it later
			}
			return ob;
		}
	}



	private final class WallpaperSetReceiver extends BroadcastReceiver {
		private WallpaperSetReceiver() {
			super();
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			// Wallpaper changes are reported only when a direct set is pending; all others are
			// ignored.
			if (wallpaperPending) {
				Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
				toast.show();
				wallpaperPending = false;
			}
		}
	}
}
