/*
 * A ViewPager whose swipe paging can be switched off with setScroll(false). When it is off, the
 * pager neither steals touches from its pages nor pages on them, yet it still consumes touches
 * that reach it.
 */
package com.bralerix.widget.rtlviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoneScrollViewPager extends ViewPager {

    private boolean isScroll = true;

    public NoneScrollViewPager(Context context) {
        super(context);
    }

    public NoneScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScroll() {
        return isScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isScroll) {
            return super.onInterceptTouchEvent(event);
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isScroll) {
            return super.onTouchEvent(event);
        }

        // Returning true consumes the touch, so it neither turns the page nor passes up to the
        // parent.
        return true;
    }

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }
}
