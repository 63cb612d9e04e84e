/*
 * Each page is made by newInstance, which puts its path, texts and caption state in the arguments.
 * onCreateView reads them back, starts Glide on the asset with any cached thumbnail as a
 * placeholder, and applies the caption state. setCaptionVisible works before or after the view
 * exists, because it also records the state in the arguments.
 */
package com.mivorio.dev623845.app685678;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;

/**
 * One page of the photo viewer: the photo, loaded by Glide from the assets, with its title and
 * caption. The photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    private ImageCache imageCache;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionVisible, ImageCache imageCache) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // The cache is a plain field, not an argument, so a fragment the system recreates has
        // none, and onCreateView then loads without a placeholder.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        String assetPath = args.getString(ARG_PATH);
        View page = inflater.inflate(R.layout.photo_page, container, false);
        AspectRatioImageView photo = page.findViewById(R.id.photo);
        titleView = page.findViewById(R.id.title);
        captionView = page.findViewById(R.id.caption);
        titleView.setText(args.getString(ARG_TITLE));
        captionView.setText(args.getString(ARG_CAPTION));

        DrawableRequestBuilder<String> request = Glide.with(this).load("file:///android_asset/" + assetPath);
        // A null task only looks up the cache and never starts a decode.
        BitmapDrawable thumbnail = imageCache == null ? null : imageCache.getDrawable(assetPath, null);
        if (thumbnail != null) {
            request = request.placeholder(thumbnail);
        }
        request.into(photo);
        getActivity().registerForContextMenu(photo);

        setCaptionVisible(args.getBoolean(ARG_CAPTION_VISIBLE), false);
        return page;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set. Also kept for a page
     * whose view is built later.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // The state is written first so that a view built later picks up the newest state in
        // onCreateView. This needs the arguments that newInstance sets.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (titleView == null) {
            return;
        }
        for (View view : new View[]{titleView, captionView}) {
            // Cancelling drops a running fade's end action, so an earlier hide cannot set GONE
            // after a newer show.
            view.animate().cancel();
            if (animate) {
                // The view stays visible for the whole fade. Hiding starts from alpha 1 and ends
                // GONE through the end action, and showing starts from alpha 0.
                view.setVisibility(View.VISIBLE);
                view.setAlpha(visible ? 0f : 1f);
                view.animate().alpha(visible ? 1f : 0f).withEndAction(visibilityAction(view, visible));
            } else {
                // Alpha is reset because a cancelled fade may have left it part way.
                view.setAlpha(1f);
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The method is static, so the runnable holds only the view and not the fragment.
     */
    private static Runnable visibilityAction(final View view, final boolean visible) {
        return new Runnable() {
            @Override
            public void run() {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        };
    }
}
