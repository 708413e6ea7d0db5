/*
 * Reads an image stream fully into memory, measures it with a bounds-only decode, then decodes it
 * again with a power-of-two sample size. The static target size is shared state that whoever sets
 * it and whoever reads it must agree on.
 */
package com.mivorio.dev680484.app724408;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images scaled down to fit a target size, 0 by 0 until ImageLoader sets it.
 */
final class BitmapDecoder
{
    static int targetWidth = 0;
    static int targetHeight = 0;

    static int getTargetWidth()
    {
        return targetWidth;
    }

    static int getTargetHeight()
    {
        return targetHeight;
    }

    static boolean hasTargetSize()
    {
        return targetWidth > 0 && targetHeight > 0;
    }

    /**
     * Decodes the stream, halving its size until it fits width x height.
     */
    static Bitmap decode(InputStream stream, int width, int height) throws IOException
    {
        // The whole stream is buffered because both decodes need the data from its start, and an
        // InputStream can't be rewound; the stream is left open for the caller.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = stream.read(buffer)) != -1)
        {
            bytes.write(buffer, 0, count);
        }
        byte[] data = bytes.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        // Example: 1600x1200 into 480x480 tries sample sizes 1, 2 and 4; at 4 the sides are 400
        // and 300, so a 400x300 bitmap comes back. Bytes that are no image leave the bounds
        // negative, so the loop is skipped and the decode returns null.
        while (options.outWidth / options.inSampleSize > width || options.outHeight / options.inSampleSize > height)
        {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
