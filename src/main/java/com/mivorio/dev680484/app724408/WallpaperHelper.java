/*
 * Static checks and actions for setting a photo as wallpaper: the state of shared storage, whether
 * any activity answers ACTION_SET_WALLPAPER, and launching that activity.
 */
package com.mivorio.dev680484.app724408;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

public final class WallpaperHelper
{
    /**
     * The "Set as" chooser is handed a copy of the photo in the shared Pictures folder, so it
     * needs that storage mounted.
     */
    public static boolean canUseChooser()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Whether the device has its own wallpaper picker.
     */
    public static boolean hasWallpaperApp()
    {
        // Needs InterstitialHelperBase.appContext, which MivorioActivity.onCreate sets, so a
        // MivorioActivity must have been created first; resolveActivity gives null when nothing
        // handles the action.
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(InterstitialHelperBase.appContext.getPackageManager()) != null;
    }

    /**
     * Opens the device's wallpaper picker, where the photo saved to Pictures can be chosen.
     */
    public static void launchWallpaperApp(Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
