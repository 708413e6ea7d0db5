// Stand-in for the ad service, which is not rebuilt: it loads and shows no ads.
package com.mivorio.dev680484.app724408;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper
{
    public static void loadBanner(Activity activity, LinearLayout layout)
    {
    }

    public static void setUpAdLayout(Activity activity, LinearLayout layout, AdConfig.Size size)
    {
    }

    public static void onInterstitialFinished()
    {
    }
}
