/*
 * Glide module that changes one decoding option: it asks Glide to prefer ARGB_8888 bitmaps, with 8
 * bits per channel including alpha, and registers no extra components.
 */
package com.mivorio.dev680484.app724408;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule
{
    @Override
    public final void applyOptions(final Context context, final GlideBuilder builder)
    {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(final Context context, final Glide glide)
    {
    }
}
