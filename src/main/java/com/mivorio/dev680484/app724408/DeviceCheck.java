/*
 * True only on releases before Eclair, API level 5, found by comparing the running SDK_INT.
 */
package com.mivorio.dev680484.app724408;

import android.os.Build;

public final class DeviceCheck
{
    /**
     * WallpaperManager, which sets wallpapers, arrived with Eclair (API 5).
     */
    public static boolean isWallpaperRestricted()
    {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
