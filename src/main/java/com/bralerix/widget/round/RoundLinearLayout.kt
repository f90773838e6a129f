/*
 * A LinearLayout whose children are drawn into a full-canvas layer and then handed to a
 * RoundHelper built from the same XML attributes. Each public setter forwards its value to that
 * helper and calls no invalidate itself.
 */
package com.bralerix.widget.round

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout
import round.RoundHelper

class RoundLinearLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Must be declared before allRadius, whose initializer reads from it; property initializers
     * run in order.
     */
    private val roundHelper = RoundHelper(context, attrs, this)
    private val paint = Paint()

    init {
        // A null xfermode leaves the layer paint with default compositing.
        paint.xfermode = null
    }

    /**
     * Read from the helper once at construction; assigning it later does not reach the helper.
     */
    var allRadius: Float = roundHelper.getRadius()

    public override fun dispatchDraw(canvas: Canvas) {
        // The layer is saved before super.dispatchDraw, so RoundHelper.draw acts on an offscreen
        // buffer already holding all the children.
        canvas?.saveLayer(RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat()), paint, Canvas.ALL_SAVE_FLAG)
        super.dispatchDraw(canvas)
        roundHelper.draw(canvas)
    }

    fun setLeftDiagonal(radius: Float) {
        roundHelper.setLeftDiagonal(radius)
    }

    fun setRightDiagonal(radius: Float) {
        roundHelper.setRightDiagonal(radius)
    }

    fun setTopDiagonal(radius: Float) {
        roundHelper.setTopDiagonal(radius)
    }

    fun setBottomDiagonal(radius: Float) {
        roundHelper.setBottomDiagonal(radius)
    }

    fun setAllDiagonal(radius: Float) {
        roundHelper.setAllDiagonal(radius)
    }

    fun setDrawTopLeft(position: Float) {
        roundHelper.setDrawTopLeft(position)
    }

    fun setDrawBottomLeft(position: Float) {
        roundHelper.setDrawBottomLeft(position)
    }

    fun setDrawTopRight(position: Float) {
        roundHelper.setDrawTopRight(position)
    }

    fun setDrawBottomRight(position: Float) {
        roundHelper.setDrawBottomRight(position)
    }
}
