/*
 * Subclasses supply the title, name, class list and the interstitial and ad switches. onCreate
 * applies the theme and title and records the application context. Content and ads wait until the
 * subclass calls setUpLayout, which runs setUpActivity.
 */
package com.mivorio.dev680484.app724408;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: applies the screen's theme before the window is made, sets its
 * title, and lays out its content and ads when the subclass asks for it.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
    protected abstract String getActivityTitle();

    protected abstract String getActivityName();

    public abstract String[] getActivityClasses();

    protected abstract boolean shouldShowInterstitial();

    protected abstract boolean shouldShowAd();

    protected abstract void setUpContentView();

    protected void setUpAds()
    {
    }

    protected int getActivityTheme()
    {
        return ThemeHelper.getThemeId(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate so that the window and decor created by the
        // superclass use it.
        setTheme(getActivityTheme());
        super.onCreate(savedInstanceState);
        setTitle(getActivityTitle());
        // The app's shared context, which WallpaperHelper asks for the device's wallpaper picker
        InterstitialHelperBase.appContext = getApplicationContext();
    }

    protected void setUpActivity()
    {
        // Content goes in first, so setUpAds runs with the layout in place; the default setUpAds
        // adds nothing.
        setUpContentView();
        if (shouldShowAd())
        {
            setUpAds();
        }
    }

    protected void setUpLayout()
    {
        setUpActivity();
    }

    /**
     * Decides whether an ad is shown, by the mode the screen passes; "none" never shows one.
     */
    public static class AdTrigger
    {
        public boolean shouldShow(Activity activity, String mode)
        {
            // Any mode other than "none", null included, shows an ad; the activity argument is
            // never consulted.
            return !"none".equals(mode);
        }
    }
}
