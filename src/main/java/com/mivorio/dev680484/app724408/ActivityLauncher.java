/*
 * Wraps the start in a Runnable so that InterstitialHelper can decide when to run it. A screen
 * that is not a MivorioActivity, or one that declines an interstitial, starts the intent at once
 * on the calling thread.
 */
package com.mivorio.dev680484.app724408;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen, through the interstitial when the current screen asks for one.
 */
public final class ActivityLauncher
{
    public static void start(final Activity activity, final Intent intent)
    {
        Runnable launch = new Runnable()
        {
            @Override
            public void run()
            {
                activity.startActivity(intent);
            }
        };

        if (activity instanceof MivorioActivity && ((MivorioActivity) activity).shouldShowInterstitial())
        {
            new InterstitialHelper().showWithCallback(launch);
        }
        else
        {
            launch.run();
        }
    }
}
