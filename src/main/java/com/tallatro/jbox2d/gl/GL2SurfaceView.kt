/*
 * Sets up a GLSurfaceView for an OpenGL ES 2.0 context with an 8-bit RGBA config and no depth or
 * stencil buffer. The setters are final so subclasses cannot override this configuration.
 */
package com.tallatro.jbox2d.gl

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet

open class GL2SurfaceView(
    context: Context, attrs: AttributeSet?
) : GLSurfaceView(context, attrs) {

    init {
        setEGLContextClientVersion(2)
        setEGLConfigChooser(8, 8, 8, 8, 0, 0)
        // Asks to keep the EGL context, and with it loaded textures, across onPause.
        preserveEGLContextOnPause = true
    }

    final override fun setEGLConfigChooser(
        redSize: Int, greenSize: Int, blueSize: Int, alphaSize: Int, depthSize: Int, stencilSize: Int
    ) {
        super.setEGLConfigChooser(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize)
    }

    final override fun setEGLContextClientVersion(version: Int) {
        super.setEGLContextClientVersion(version)
    }

    final override fun setRenderer(renderer: GLSurfaceView.Renderer?) {
        super.setRenderer(renderer)
    }

}
