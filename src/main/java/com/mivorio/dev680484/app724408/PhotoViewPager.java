package com.mivorio.dev680484.app724408;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PhotoViewPager extends ViewPager
{
    /**
     * The touch that began the swipe in progress; cleared once a page is selected.
     */
    MotionEvent activeGesture;

    public PhotoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
