/*
 * Extends ScalableVideoView to expose its MediaPlayer and to guard playback and listener calls
 * behind a null check on mMediaPlayer. When the surface texture is destroyed the player is
 * stopped, released and set to null. From then on those guarded calls are ignored, and isPlaying
 * reports false, instead of reaching a released player.
 */
package com.bralerix.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.yqritc.scalablevideoview.ScalableVideoView;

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
     * Returns null once the surface texture has been destroyed.
     */
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public void prepareAsync(@Nullable MediaPlayer.OnPreparedListener listener) throws IllegalStateException {
        if (mMediaPlayer != null) {
            super.prepareAsync(listener);
        }
    }

    @Override
    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return super.isPlaying();
        }
        // With no player nothing can be playing, so false is returned instead of calling super.
        return false;
    }

    @Override
    public void start() {
        if (mMediaPlayer != null) {
            super.start();
        }
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null) {
            super.pause();
        }
    }

    @Override
    public void stop() {
        if (mMediaPlayer != null) {
            super.stop();
        }
    }

    /**
     * A listener passed while no player exists is not stored anywhere.
     */
    @Override
    public void setOnInfoListener(@Nullable MediaPlayer.OnInfoListener onInfoListener) {
        if (mMediaPlayer != null) {
            super.setOnInfoListener(onInfoListener);
        }
    }

    @Override
    public void setOnErrorListener(@Nullable MediaPlayer.OnErrorListener onErrorListener) {
        if (mMediaPlayer != null) {
            super.setOnErrorListener(onErrorListener);
        }
    }

    @Override
    public void setOnCompletionListener(@Nullable MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer != null) {
            super.setOnCompletionListener(onCompletionListener);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Stop comes before release, and nulling the field makes the guards above skip every later
        // call; the superclass then handles the texture itself.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        return super.onSurfaceTextureDestroyed(surfaceTexture);
    }
}
