/*
 * Draws through a SceneRenderer that subclasses supply via createRenderer, and redraws on every
 * animation frame while running. The start, stop and releaseRenderer methods move the renderer and
 * the shared running flag through their lifecycle.
 */
package com.tallatro.jbox2d

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

import androidx.annotation.CallSuper

import engine.SceneRenderer

abstract class RendererView(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs) {

    abstract fun createRenderer()

    var renderer: SceneRenderer? = null
    var running: Boolean = false
        private set

    override fun onDraw(canvas: Canvas) {
        renderer?.draw(canvas)
        if (running) {
            // Each draw schedules the next one, so frames continue until stop or releaseRenderer
            // clears running.
            postInvalidateOnAnimation()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        renderer?.resize(w, h)
    }

    @CallSuper
    open fun start() {
        // The renderer is created lazily on the first start.
        if (this.renderer == null) {
            createRenderer()
        }
        // If createRenderer left renderer null, start does nothing and running stays false.
        val renderer = this.renderer ?: return
        if (running) return
        running = true
        renderer.start()
        postInvalidate()
    }

    @CallSuper
    open fun stop() {
        renderer?.stop()
        running = false
    }

    @CallSuper
    open fun releaseRenderer() {
        renderer?.destroy()
        renderer = null
        running = false
    }

}
