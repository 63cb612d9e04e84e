/*
 * Created on the main thread with the target view, the task reads the image bounds and picks a
 * power-of-two sample size. It decodes in the background and stores the drawable in ImageCache.
 * Back on the main thread, it sets the drawable on the view if the tag still matches.
 */
package com.mivorio.dev623845.app685678;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset photo, sampled down to about the size of its view, and caches it. The view gets
 * it only while its tag still names the asset.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView view;
    private final String assetPath;
    private final Resources resources;
    private final int targetSize;

    public ThumbnailLoadTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
        resources = view.getResources();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Layout widths such as MATCH_PARENT are negative, so the view's current width wins. When
        // both are 0, no downsampling happens.
        targetSize = Math.max(params != null ? params.width : 0, view.getWidth());
    }

    @Override
    protected BitmapDrawable doInBackground(Void... voids) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A bounds-only pass fills outWidth and outHeight without allocating pixels. The asset
            // is opened again for the real decode.
            decode(options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // The size doubles while both halved sides still reach the target: 1000 by 800 with a
            // target of 80 stops at 8 and decodes 125 by 100.
            while (targetSize > 0 && options.outWidth / (options.inSampleSize * 2) >= targetSize
                    && options.outHeight / (options.inSampleSize * 2) >= targetSize) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(options);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // The drawable is cached before onPostExecute, so a view that has moved on still
            // leaves the result for the next request.
            ImageCache.getInstance(view.getContext()).put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream in = resources.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the view as no longer waiting.
            view.setTag(null);
        }
    }
}
