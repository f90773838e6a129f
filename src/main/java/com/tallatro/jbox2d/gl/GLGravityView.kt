/*
 * Hosts a GLRenderer driven by device sensors and draws a background bitmap and elements that
 * ElementLoader builds from a BoxElements model. setBoxElements sets the clear colour and starts a
 * load. The loader hands back its bitmap and element list through frameCallback, which passes both
 * to the renderer. startRendering starts the renderer and the loader, and onPause and onResume
 * pause and resume the renderer along with the GL thread.
 */
package com.tallatro.jbox2d.gl

import android.content.Context
import android.graphics.Bitmap
import android.hardware.SensorManager
import android.util.AttributeSet

import com.tallatro.jbox2d.BoxElements
import com.tallatro.jbox2d.model.BitmapElement

import engine.SensorSource

import loader.ElementLoader

import render.GLRenderer

open class GLGravityView(
    context: Context, attrs: AttributeSet? = null
) : GL2SurfaceView(context, attrs) {

    private val glRenderer: GLRenderer

    private val frameCallback: (Bitmap, List<BitmapElement>) -> Unit

    private val elementLoader: ElementLoader

    init {
        val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        glRenderer = GLRenderer(SensorSource(manager))
        frameCallback = { bg, elements ->
            glRenderer.setBackground(bg)
            glRenderer.setElements(elements)
        }
        elementLoader = ElementLoader(context, frameCallback, null)
        setRenderer(glRenderer)
    }

    open fun startRendering() {
        glRenderer.start()
        elementLoader.start()
    }

    override fun onPause() {
        super.onPause()
        glRenderer.pause()
    }

    override fun onResume() {
        super.onResume()
        glRenderer.resume()
    }

    private var boxElements: BoxElements? = null

    fun setBoxElements(boxElements: BoxElements) {
        // An equal model is skipped, so it is not loaded again.
        if (boxElements == this.boxElements) return
        this.boxElements = boxElements
        glRenderer.setClearColor(boxElements.bgColor)
        elementLoader.load(boxElements)
    }

}
