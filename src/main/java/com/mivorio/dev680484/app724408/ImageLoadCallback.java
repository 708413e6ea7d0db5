/*
 * Receives drawables from ImageLoader for one view and one path, and applies a drawable only while
 * the view's tag still equals that path.
 */
package com.mivorio.dev680484.app724408;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded image only while the view's tag still records the path it was loaded for; a
 * recycled view waits for another path by then.
 */
public class ImageLoadCallback implements ImageLoader.LoadCallback
{
    private final ImageView view;
    private final String path;

    public ImageLoadCallback(ImageView view, String path)
    {
        this.view = view;
        this.path = path;
    }

    @Override
    public void onLoaded(BitmapDrawable bmpDraw)
    {
        if (path.equals(view.getTag()))
        {
            view.setImageDrawable(bmpDraw);
            // Once the tag is cleared, a repeat delivery for the same path no longer matches and
            // is dropped.
            view.setTag(null);
        }
    }
}
