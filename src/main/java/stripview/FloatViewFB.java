package stripview;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A small button floating at the strip's right edge. While it shows, the strip hands it the
 * gestures that start on it.
 */
public class FloatViewFB extends ImageView {
    private final Rect hit = new Rect();

    public FloatViewFB(Context context) {
        super(context);
    }

    /** True when the gesture starts on this button, so the strip steals it for the button. */
    public boolean handleInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        hit.set(getLeft(), getTop(), getRight(), getBottom());
        return hit.contains((int) ev.getX(), (int) ev.getY());
    }
}
