/*
 * Text view that reports its laid-out width and height to an optional callback after every layout
 * pass.
 */
package com.bralerix.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class LayoutSensitiveTextView extends AppCompatTextView {
    public interface LayoutCallback {
        void onLaidOut(int width, int height);
    }

    /**
     * Package-visible; null means no callback is made.
     */
    LayoutCallback onLayoutCallback;

    public LayoutSensitiveTextView(Context context) {
        super(context);
    }

    public LayoutSensitiveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutSensitiveTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Called after super so the reported size is the final one; it comes from the bounds, e.g.
        // left 10 and right 110 give width 100.
        if (onLayoutCallback != null) {
            onLayoutCallback.onLaidOut(right - left, bottom - top);
        }
    }

    public void setOnLayoutCallback(LayoutCallback onLayoutCallback) {
        this.onLayoutCallback = onLayoutCallback;
    }
}
