package com.mivorio.dev623845.app672350;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {

    @Override
    public final void a(GlideBuilder builder) {
        // Prefers ARGB_8888 decoding, 4 bytes per pixel, over lower-memory formats.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
