/*
 * A LinearLayout sized by a width-to-height ratio. When exactly one measure spec is EXACTLY, the
 * other is replaced by an EXACTLY value computed from the padded inner size. LinearLayout then
 * measures its children against the new spec. A ratio of 0, the default, turns this off.
 */
package com.bralerix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.qisiemoji.inputmethod.R;

import utils.MathUtil;

public class RatioLinearLayout extends LinearLayout {

    private float ratio = 0.0f;

    public RatioLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioLinearLayout);
        ratio = array.getFloat(0, 0.0f);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        // Example: width 400 EXACTLY, no padding and ratio 2 give height (int) 200.5 = 200. When
        // both specs are EXACTLY or neither is, the parent's specs pass through unchanged.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && !MathUtil.isEqual(ratio, 0.0f)) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio + 0.5f) + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && !MathUtil.isEqual(ratio, 0.0f)) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * ratio + 0.5f) + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only stores the value; it is used from the next measure pass on, and this setter does not
     * request one.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
