package text;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

/**
 * Width of a text drawn with a paint.
 */
public final class TextWidthUtils {
    private TextWidthUtils() {
    }

    /** The advance width of text in pixels, rounded up; 0 for empty text. */
    public static int getTextWidth(String text, Paint paint) {
        if (TextUtils.isEmpty(text) || paint == null) {
            return 0;
        }
        return (int) Math.ceil(paint.measureText(text));
    }

    /** The height of text's bounds in pixels. */
    public static int getTextHeight(String text, Paint paint) {
        if (TextUtils.isEmpty(text) || paint == null) {
            return 0;
        }
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }
}
