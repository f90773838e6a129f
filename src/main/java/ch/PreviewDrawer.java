package ch;

import android.graphics.Canvas;

/**
 * Something drawn over the keyboard by the preview placer (key previews, gesture trails), in
 * coordinates relative to the keyboard's origin.
 */
public abstract class PreviewDrawer {

    /** The keyboard moved or was resized: its origin in the placer, and its size. */
    public abstract void updateGeometry(int[] originCoords, int width, int height);

    public abstract void draw(Canvas canvas);

    /** The placer left its window; frees what the drawer holds. */
    public abstract void release();
}
