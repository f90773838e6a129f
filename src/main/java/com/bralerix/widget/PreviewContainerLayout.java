/*
 * A LinearLayout that offers every touch event to an optional listener before normal dispatch. A
 * listener that returns true consumes the event, so the children never see it.
 */
package com.bralerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class PreviewContainerLayout extends LinearLayout {

    private OnDispatchTouchEventListener dispatchTouchListener;

    public PreviewContainerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewContainerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        if (dispatchTouchListener != null) {
            intercept = dispatchTouchListener.onDispatchTouchEvent(ev);
        }
        // When the listener claims the event, super is skipped, so neither the children nor this
        // view's own touch handling run for it; with no listener set, every event takes the normal
        // path.
        if (intercept) return true;
        return super.dispatchTouchEvent(ev);
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
        dispatchTouchListener = listener;
    }

    public interface OnDispatchTouchEventListener {
        boolean onDispatchTouchEvent(MotionEvent ev);
    }

}
