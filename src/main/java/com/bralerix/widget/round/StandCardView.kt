/*
 * A CardView with a white background, zero elevation, a corner radius from the dp_8 dimension and
 * corner-overlap padding turned off. These are set in init, after CardView has read its XML
 * attributes, so they replace any values given in layout XML.
 */
package com.bralerix.widget.round

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R

@Suppress("DEPRECATION")
class StandCardView @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0) : CardView(mContext, attrs, defStyleAttr) {

    init {
        setCardBackgroundColor(Color.WHITE)
        cardElevation = 0f
        radius = resources.getDimensionPixelSize(R.dimen.dp_8).toFloat()
        preventCornerOverlap = false
    }
}
