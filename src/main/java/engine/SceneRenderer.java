package engine;

import android.graphics.Canvas;

/**
 * Draws an animated scene onto a view's canvas, one frame per draw, between start and stop.
 */
public interface SceneRenderer {

    void draw(Canvas canvas);

    void resize(int width, int height);

    void start();

    void stop();

    void destroy();
}
