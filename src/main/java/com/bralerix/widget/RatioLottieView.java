/*
 * A Lottie animation view whose non-exact dimension is derived from the exact one through a
 * width-to-height ratio before LottieAnimationView measures. The ratio defaults to 1.0 here, so
 * with only one exact dimension the view comes out square. A different value can come from the XML
 * attribute or from setRatio.
 */
package com.bralerix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.qisiemoji.inputmethod.R;

import utils.MathUtil;

public class RatioLottieView extends LottieAnimationView {

    private float ratio = 1.0f;

    public RatioLottieView(Context context) {
        this(context, null);
    }

    public RatioLottieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioLottieView);
        // Attribute index 0 of the RatioLottieView styleable; when it is absent the ratio is 1.0,
        // and a value of 0 turns ratio sizing off.
        ratio = array.getFloat(0, 1.0f);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        // Example: width 300 EXACTLY, no padding and ratio 16/9 give 300 / 1.778 = 168.75, plus
        // 0.5 gives 169.25, truncated to a height of 169.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && !MathUtil.isEqual(ratio, 0.0f)) {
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
