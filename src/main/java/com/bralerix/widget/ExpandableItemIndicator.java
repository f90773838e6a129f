/*
 * Shows an expand/collapse indicator by passing setup and state changes to an IndicatorDelegate,
 * created as an ExpandIndicator in initDelegate. Both constructors call initDelegate, and
 * subclasses can override it to supply another delegate.
 */
package com.bralerix.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.FrameLayout;

public class ExpandableItemIndicator extends FrameLayout {
    private IndicatorDelegate delegate;

    public ExpandableItemIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDelegate(context, attrs, 0);
    }

    public ExpandableItemIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelegate(context, attrs, defStyleAttr);
    }

    protected void initDelegate(Context context, AttributeSet attrs, int defStyleAttr) {
        delegate = new ExpandIndicator();
        delegate.init(context, attrs, defStyleAttr, this);
    }

    public void setIndicatorState(boolean expanded, boolean animate) {
        delegate.setState(expanded, animate);
    }


    /**
     * Saves only this view's own state and skips its children's.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        super.dispatchFreezeSelfOnly(container);
    }

    /**
     * Restores only this view's own state, matching the save above.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        super.dispatchThawSelfOnly(container);
    }


    /**
     * init receives the constructor arguments and the host view, once, before any setState call.
     */
    abstract static class IndicatorDelegate {

        public abstract void init(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator indicator);

        /**
         * expanded and animate are passed to the delegate unchanged.
         */
        public abstract void setState(boolean expanded, boolean animate);
    }
}
