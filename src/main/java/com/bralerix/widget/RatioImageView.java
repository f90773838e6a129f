/*
 * An ImageView whose non-exact dimension is derived from the exact one through a width-to-height
 * ratio before AppCompatImageView measures. After every layout pass it reports its size to an
 * optional callback. A ratio of 0, the default, leaves both measure specs untouched.
 */
package com.bralerix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.qisiemoji.inputmethod.R;

import utils.MathUtil;

public class RatioImageView extends AppCompatImageView {

    protected float ratio = 0.0f;
    /**
     * Package-private and nullable; when set, it is called from onLayout with the view's width and
     * height.
     */
    ImageLoadCallback imageLoadCallback;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);

        // Attribute index 0 of the RatioImageView styleable; when it is absent the value is 0,
        // which turns ratio sizing off.
        ratio = array.getFloat(0, 0.0f);

        array.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The callback runs after super.onLayout on every pass, even when changed is false, so it
        // can fire again with the same size.
        super.onLayout(changed, left, top, right, bottom);
        if (imageLoadCallback != null) {
            imageLoadCallback.onImageLoaded(this, right - left, bottom - top);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        // There is no forcing, so an EXACTLY height always stays; for example, height 200 EXACTLY,
        // width AT_MOST, no padding and ratio 0.75 give width (int) 150.5 = 150. If both modes are
        // EXACTLY, neither branch runs.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && !MathUtil.isEqual(ratio, 0.0f)) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio + 0.5f) + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && !MathUtil.isEqual(ratio, 0.0f)) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * ratio + 0.5f) + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setImageLoadCallback(ImageLoadCallback imageLoadCallback) {
        this.imageLoadCallback = imageLoadCallback;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // requestLayout makes the new ratio apply on the next measure pass.
        requestLayout();
    }

    public interface ImageLoadCallback {

        void onImageLoaded(RatioImageView imageView, int w, int h);
    }

}
