/*
 * Both touch entry points wrap the ViewPager call. On IllegalArgumentException they log it and
 * return false, so the event counts as neither intercepted nor consumed. Other exception types
 * still propagate. The two constructors match ViewPager's, so the pager can be made in code or
 * inflated from a layout.
 */
package com.ixtedex.polska.aktualnosci;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that swallows the "pointer index out of range" IllegalArgumentException which
 * ViewPager's touch handling can throw on some multi-touch sequences.
 */
public class SafeViewPager extends ViewPager {

    public SafeViewPager(Context context) {
        super(context);
    }

    public SafeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.e("MY_APP_TAG_ERROR", "SafeViewPager onInterceptTouchEvent", e);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.e("MY_APP_TAG_ERROR", "SafeViewPager onTouchEvent", e);
        }
        return false;
    }
}
