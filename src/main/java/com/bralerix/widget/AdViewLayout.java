/*
 * Marks the end of a touch gesture as an ad click and reports it, without changing how touches
 * reach the wrapped views. dispatchTouchEvent records the time and position on ACTION_DOWN and
 * checks them in isClick on ACTION_UP. An "ad_real_click" event goes to EventTracker only after
 * setHasFilled(true) and a non-empty setSource. The event is always passed on to FrameLayout
 * afterwards, so child views still get and handle the touch.
 */
package com.bralerix.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralerix.application.AppHolder;
import com.bralerix.event.app.EventTracker;

import utils.Logger2;

public class AdViewLayout extends FrameLayout {
    private static final String TAG = Logger2.createTag("AdViewLayout");

    /**
     * Written on ACTION_DOWN and read on the next ACTION_UP, together with downX and downY.
     */
    private long touchTime;
    private float downX;
    private float downY;
    /**
     * Device touch slop in pixels, scaled for screen density, read from the application context
     * held by AppHolder rather than from this view's context.
     */
    private float touchSlop;

    /**
     * Starts false, so no click is reported until a caller marks the ad as filled.
     */
    private boolean hasFilled = false;
    private String source;

    public AdViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public AdViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    private void initTouchSlop() {
        ViewConfiguration configuration = ViewConfiguration.get(AppHolder.getInstance().getContext());
        touchSlop = configuration.getScaledTouchSlop();
    }

    // A touch counts as a click when it moved less than twice the touch slop and lasted under 200 ms.
    private boolean isClick(MotionEvent ev) {
        float offsetX = Math.abs(ev.getX() - downX);
        float offsetY = Math.abs(ev.getY() - downY);
        long time = System.currentTimeMillis() - touchTime;
        // With a slop of 8 px, a lift within 15 px of the down point on each axis after 150 ms
        // counts as a click, while 16 px of movement or 200 ms does not.
        return offsetX < touchSlop * 2 && offsetY < touchSlop * 2 && time < 200;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_CANCEL falls to default, so a cancelled gesture never reports a click.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchTime = System.currentTimeMillis();
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (isClick(ev)) {
                    // TextUtils.isEmpty is true for both null and "", so an unset source sends
                    // nothing.
                    if (hasFilled && !TextUtils.isEmpty(source)) {
                        if (Logger2.isLoggable(TAG)) {
                            Log.e(TAG, "sourece: " + source + " ad has been clicked");
                        }
                        EventTracker.logEventSimple(AppHolder.getInstance().getContext(), source,
                                "ad_real_click",
                                "tech");
                    }
                }
                break;
            default:
        }
        // Tracking never consumes the event, and the return value comes from FrameLayout.
        return super.dispatchTouchEvent(ev);
    }

    public void setHasFilled(boolean hasFilled) {
        this.hasFilled = hasFilled;
    }

    public void setSource(String source) {
        this.source = source;
    }

}
