/*
 * Runs a live wallpaper whose engine plays a video with ExoPlayer and draws it with OpenGL into
 * the wallpaper surface. On creation the engine reads the stored video URI, builds a VideoRenderer
 * on a GLSurfaceView that borrows the engine's SurfaceHolder, gives it a new player and prepares
 * the media. Visibility changes toggle playback and the GL thread together, and surface
 * destruction releases the player.
 */
package com.tallatro.videowallpaper

import android.content.Context
import android.net.Uri
import android.opengl.GLSurfaceView
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem

import video.PlayerFactory
import video.PlayerRenderer
import video.VideoRenderer
import video.VideoSourceListener
import video.VideoWallpapers

class VideoWallpaperService : WallpaperService() {

    override fun onCreateEngine(): WallpaperService.Engine {
        return WallpaperEngine(this)
    }

    private inner class WallpaperEngine(private val context: Context) :
        WallpaperService.Engine(), VideoSourceListener {

        /**
         * setupRenderer assigns all three together; releasePlayer clears player but leaves
         * renderer and glView in place.
         */
        private var renderer: PlayerRenderer? = null

        private var glView: WallpaperGLSurfaceView? = null

        private var player: ExoPlayer? = null

        private fun setupRenderer() {
            renderer = VideoRenderer(context)
            glView = WallpaperGLSurfaceView(context).apply {
                // This must come before setRenderer, which fixes the EGL setup and starts the GL
                // thread.
                setEGLContextClientVersion(2)
                preserveEGLContextOnPause = true
                setRenderer(renderer)
                renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
            }
            val newPlayer = PlayerFactory(this@VideoWallpaperService).create()
            renderer?.setPlayer(newPlayer)
            player = newPlayer
        }

        private fun loadVideo(uri: Uri) {
            // After releasePlayer, or before setupRenderer, player is null and the URI is ignored.
            player?.let {
                val mediaItem = MediaItem.fromUri(uri)
                it.setMediaItem(mediaItem)
                it.prepare()
            }
        }

        private fun releasePlayer() {
            player?.let {
                // stop runs only when playback was requested; release follows either way.
                if (it.playWhenReady) {
                    it.playWhenReady = false
                    it.stop()
                }
                it.release()
                player = null
            }
        }

        override fun onVideoUri(videoUri: Uri) {
            loadVideo(videoUri)
        }

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onSurfaceCreated(surfaceHolder)
            // With no stored video URI the engine sets up nothing, so renderer stays null and
            // visibility changes are ignored.
            val videoUri = VideoWallpapers.getVideoUri(context) ?: return
            setupRenderer()
            loadVideo(videoUri)
            // Only the installed wallpaper receives video changes, not the preview.
            if (!isPreview) {
                VideoWallpapers.setActiveEngine(this)
            }
        }

        override fun onDestroy() {
            if (!isPreview) {
                VideoWallpapers.setActiveEngine(null)
            }
        }

        override fun onSurfaceChanged(
            holder: SurfaceHolder, format: Int, width: Int, height: Int
        ) {
            super.onSurfaceChanged(holder, format, width, height)
            renderer?.resize(width, height)
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder?) {
            super.onSurfaceDestroyed(holder)
            releasePlayer()
            // Stopping the GL thread here keeps it from drawing into a surface that is gone.
            glView?.detachSurface()
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            if (renderer == null) return
            if (visible) {
                player?.playWhenReady = true
                glView?.onResume()
            } else {
                player?.playWhenReady = false
                glView?.onPause()
            }
        }

        // Renders into the wallpaper engine's surface instead of its own.
        inner class WallpaperGLSurfaceView(context: Context) : GLSurfaceView(context) {

            // Stops the GL thread as if the view were detached from a window.
            fun detachSurface() {
                super.onDetachedFromWindow()
            }

            /**
             * GLSurfaceView adds its surface callback to the holder this returns, which ties its
             * GL thread to the engine's surface.
             */
            override fun getHolder(): SurfaceHolder {
                return this@WallpaperEngine.surfaceHolder
            }
        }
    }
}
