/*
 * An image view that routes every touch dispatch to AppConfig.handleTouch and returns its result
 * as whether the event was consumed.
 */
package com.bralerix.floatingkbd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import config.AppConfig;

public class FloatModeTouchView extends AppCompatImageView {
    public FloatModeTouchView(Context context) {
        this(context, null);
    }

    public FloatModeTouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatModeTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * super.dispatchTouchEvent is never called, so the view's own touch listeners and onTouchEvent
     * never see these events.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        AppConfig config = AppConfig.getInstance();
        return config.handleTouch(getContext(), ev);
    }
}
