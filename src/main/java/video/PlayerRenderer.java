package video;

import android.opengl.GLSurfaceView;

import com.google.android.exoplayer2.ExoPlayer;

/**
 * A GL renderer that draws the frames of a player.
 */
public interface PlayerRenderer extends GLSurfaceView.Renderer {

    void setPlayer(ExoPlayer player);

    void resize(int width, int height);
}
