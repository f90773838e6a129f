package com.bralerix.widget.rtlviewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of the tabbed screens (My downloads): a NoneScrollViewPager, so editing can lock the
 * page with setScroll(false).
 */
public class RtlViewPager extends NoneScrollViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
