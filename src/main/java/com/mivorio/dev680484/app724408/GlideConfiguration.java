package com.mivorio.dev680484.app724408;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a
{
    @Override
    public final void a(final GlideBuilder builder)
    {
        // Asks Glide to prefer ARGB_8888 decoding: 4 bytes per pixel with full alpha.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
