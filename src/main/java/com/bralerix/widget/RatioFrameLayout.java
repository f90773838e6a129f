/*
 * Sizes a FrameLayout by a width-to-height ratio taken from XML or from setRatio. During
 * measuring, one dimension is replaced by an EXACTLY spec computed from the other's inner size.
 * FrameLayout then measures its children against the adjusted specs.
 */
package com.bralerix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.qisiemoji.inputmethod.R;

import utils.MathUtil;

public class RatioFrameLayout extends FrameLayout {
    private float ratio = 1.0f;
    /**
     * When true, a ratio-derived height replaces even an EXACTLY height from the parent, as long
     * as the width is EXACTLY.
     */
    private final boolean forceRatioOnHeight;

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
        // The ratio comes from attribute index 1 and defaults to 1.0, a square; the force flag
        // comes from index 0 and defaults to false.
        ratio = array.getFloat(1, 1.0f);
        forceRatioOnHeight = array.getBoolean(0, false);
        array.recycle();
    }

    /**
     * 宽为EXACTLY且高不为EXACTLY（或强制）时，高 = 宽 / ratio；
     * 高为EXACTLY且宽不为EXACTLY时，宽 = 高 * ratio
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        // Padding is removed before the ratio is applied and added back after, and +0.5 rounds;
        // for example, width 320 EXACTLY, padding 10 on each side and ratio 1.5 give inner 300,
        // height 200 and a spec of 220. A ratio that MathUtil.isEqual treats as 0 leaves both
        // specs as given.
        if (widthMode == MeasureSpec.EXACTLY && (heightMode != MeasureSpec.EXACTLY || forceRatioOnHeight) && !MathUtil.isEqual(ratio, 0.0f)) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio + 0.5f) + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && !MathUtil.isEqual(ratio, 0.0f)) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * ratio + 0.5f) + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // requestLayout makes the new ratio apply on the next measure pass.
        requestLayout();
    }
}
