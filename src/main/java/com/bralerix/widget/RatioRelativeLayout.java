/*
 * A RelativeLayout sized by a width-to-height ratio. When exactly one measure spec is EXACTLY, the
 * other is replaced by an EXACTLY value computed from the padded inner size before RelativeLayout
 * measures its children. A ratio of 0, the default, leaves the parent's specs untouched.
 */
package com.bralerix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.qisiemoji.inputmethod.R;

import utils.MathUtil;

public class RatioRelativeLayout extends RelativeLayout {

    private float ratio = 0.0f;

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioRelativeLayout);
        ratio = array.getFloat(0, 0.0f);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        // Example: height 120 EXACTLY, width not exact, padding 8 on the left and right and 0
        // vertically, and ratio 1.5 give width (int) 180.5 + 16 = 196.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && !MathUtil.isEqual(ratio, 0.0f)) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio + 0.5f) + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && !MathUtil.isEqual(ratio, 0.0f)) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * ratio + 0.5f) + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRatio(float ratio) {
        // Only stores the value; it is used from the next measure pass on, and this setter does
        // not request one.
        this.ratio = ratio;
    }
}
