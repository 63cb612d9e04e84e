package com.mivorio.dev623845.app685678;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(GlideBuilder builder) {
        // Decodes at 32-bit ARGB, 4 bytes per pixel, favoring quality over memory.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
