// Stand-in for the ad service's interstitial, which is not rebuilt: an ad that is never ready,
// so InterstitialHelperBase runs its callback at once.
package com.mivorio.dev680484.app724408;

import android.app.Activity;

public class InterstitialHelper extends InterstitialHelperBase
{
    @Override
    protected boolean isLoaded()
    {
        return false;
    }

    @Override
    protected int getState()
    {
        return InterstitialState.ON_CLOSE_OR_FAIL;
    }

    @Override
    protected boolean isReadyToShow()
    {
        return false;
    }

    @Override
    protected boolean canShow(Activity activity)
    {
        return false;
    }

    @Override
    protected void loadAd()
    {
    }

    @Override
    protected boolean isAvailable()
    {
        return false;
    }
}
