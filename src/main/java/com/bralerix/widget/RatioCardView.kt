/*
 * A CardView that sizes one side from the other using ratio, read as width divided by height, when
 * exactly one side is measured EXACTLY. onMeasure subtracts padding, scales the content size, then
 * adds the padding back. A ratio of 0, the default when the attribute is unset, leaves measurement
 * to CardView unchanged.
 */
package com.bralerix.widget

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import com.qisiemoji.inputmethod.R

/**
 * A ratio card view whose aspect ratio can be configured.
 */
class RatioCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0) : CardView(context, attrs, defStyleAttr) {
    var ratio = 0f
        set(ratio) {
            // Only a changed value triggers a new layout pass.
            if (field != ratio) {
                field = ratio
                requestLayout()
            }
        }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.RatioCardView)
        // Index 0 is the first attribute of the RatioCardView styleable; 0 means no ratio.
        ratio = array.getFloat(0, 0.0f)
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val height = MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom
        var widthSpec = widthMeasureSpec
        var heightSpec = heightMeasureSpec
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && ratio != 0.0f) {
            // Example: exact width 300, no padding and ratio 1.5 give height (300 / 1.5 +
            // 0.5).toInt() = 200; adding 0.5 rounds to the nearest pixel.
            heightSpec = MeasureSpec.makeMeasureSpec((width / ratio + 0.5f).toInt() + paddingTop + paddingBottom,
                    MeasureSpec.EXACTLY)
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && ratio != 0.0f) {
            // Example: exact height 200 and ratio 1.5 give width 300, plus horizontal padding.
            widthSpec = MeasureSpec.makeMeasureSpec((height * ratio + 0.5f).toInt() + paddingLeft + paddingRight,
                    MeasureSpec.EXACTLY)
        }
        // When both sides or neither are EXACTLY, the original specs pass through.
        super.onMeasure(widthSpec, heightSpec)
    }

}
