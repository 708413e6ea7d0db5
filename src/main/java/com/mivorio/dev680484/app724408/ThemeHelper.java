/*
 * Returns the theme resource ID from ApplicationInfo, the one MivorioActivity applies by default.
 */
package com.mivorio.dev680484.app724408;

import android.content.Context;

public final class ThemeHelper
{
    /**
     * The theme the manifest gives the application.
     */
    public static int getThemeId(Context context)
    {
        return context.getApplicationInfo().theme;
    }
}
