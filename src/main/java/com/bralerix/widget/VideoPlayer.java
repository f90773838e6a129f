package com.bralerix.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.yqritc.scalablevideoview.ScalableVideoView;

/**
 * Every override below forwards to the parent only while a player exists. The player is released
 * and cleared once the surface texture is destroyed.
 */
public class VideoPlayer extends ScalableVideoView {

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns null after the surface texture has been destroyed.
     */
    public MediaPlayer getMediaPlayer() {
        return b;
    }

    @Override
    public void c(@Nullable MediaPlayer.OnPreparedListener listener) throws IllegalStateException {
        if (b != null) {
            super.c(listener);
        }
    }

    /**
     * Reports false when no player exists.
     */
    @Override
    public boolean b() {
        if (b != null) {
            return super.b();
        }
        return false;
    }

    @Override
    public void e() {
        if (b != null) {
            super.e();
        }
    }

    @Override
    public void d() {
        if (b != null) {
            super.d();
        }
    }

    @Override
    public void i() {
        if (b != null) {
            super.i();
        }
    }

    @Override
    public void setOnInfoListener(@Nullable MediaPlayer.OnInfoListener onInfoListener) {
        if (b != null) {
            super.setOnInfoListener(onInfoListener);
        }
    }

    @Override
    public void setOnErrorListener(@Nullable MediaPlayer.OnErrorListener onErrorListener) {
        if (b != null) {
            super.setOnErrorListener(onErrorListener);
        }
    }

    @Override
    public void setOnCompletionListener(@Nullable MediaPlayer.OnCompletionListener onCompletionListener) {
        if (b != null) {
            super.setOnCompletionListener(onCompletionListener);
        }
    }

    /**
     * Stops and releases the player before the parent handles the destroyed surface. The field is
     * then cleared, so the guarded calls above become no-ops.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (b != null) {
            b.stop();
            b.release();
            b = null;
        }
        return super.onSurfaceTextureDestroyed(surfaceTexture);
    }
}
