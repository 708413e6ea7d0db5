/*
 * A ViewPager that overrides nothing and adds one package-visible field. It offers only the
 * (Context, AttributeSet) constructor that layout inflation uses.
 */
package com.mivorio.dev680484.app724408;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PhotoViewPager extends ViewPager
{
    /**
     * A touch held for the swipe in progress; Gallery214422_Content clears it when a page is
     * selected. Nothing in the app records one.
     */
    MotionEvent activeGesture;

    public PhotoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
