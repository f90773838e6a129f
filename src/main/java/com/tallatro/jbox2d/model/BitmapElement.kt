/*
 * Wraps a bitmap with a density and a circle flag and uploads it lazily as a GL texture, where 0
 * means none is loaded; both GL calls need a current GL context.
 */
package com.tallatro.jbox2d.model

import android.graphics.Bitmap
import android.opengl.GLES20

import texture.TextureLoader

data class BitmapElement(

    private val bitmap: Bitmap,

    val density: Float,

    val circle: Boolean

) {

    var texture: Int = 0

    val width = bitmap.width.toFloat()

    val height = bitmap.height.toFloat()

    /**
     * A 200 by 100 bitmap gives 2.
     */
    val aspectRatio = width / height

    fun loadTextureIfNeeded() {
        if (bitmap.isRecycled || texture != 0) return
        texture = TextureLoader.loadTexture(bitmap)
    }

    fun recycle() {
        bitmap.recycle()
        if (texture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(texture), 0)
            texture = 0
        }
    }

}
