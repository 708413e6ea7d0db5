/*
 * Reads pixel sizes from the system Resources, so no Context is needed; a 1080x1920 display gives
 * 1920 in either orientation.
 */
package com.mivorio.dev680484.app724408;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The decode size to use before one is set: the longer side of the display, so an image shown
 * full screen keeps its detail.
 */
final class DisplaySize
{
    static int getLongerSide()
    {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
