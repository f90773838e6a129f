/*
 * Extends ExpandableListView with a flag set by setTouchable; while the flag is false,
 * dispatchTouchEvent returns false without passing the event on to the list.
 */
package com.bralerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose touches can be switched off while its rows animate.
 */
public class TouchableExpandListView extends ExpandableListView {
    private boolean touchable = true;

    public TouchableExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Short-circuits: while locked, super is never called, so neither the list nor its rows
        // see the touch.
        return touchable && super.dispatchTouchEvent(ev);
    }
}
