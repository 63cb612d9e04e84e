/*
 * Tells Glide to prefer decoding images as 32-bit ARGB_8888 bitmaps with full colour and alpha;
 * registerComponents adds nothing, so this is the only change.
 */
package com.mivorio.dev623845.app685678;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
