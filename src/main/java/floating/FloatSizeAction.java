/*
 * Builds the popup that resizes the floating keyboard: a translucent frame the size of the anchor,
 * whose touch listener turns vertical drags into height changes of keyboardView and, on a quick
 * tap, removes this item through FloatManager.
 */
package floating;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.inputmethod.latin.LatinIME;

/**
 * Resizes the floating keyboard: a frame over the keyboard view; dragging it changes the
 * keyboard's height, a tap ends the action.
 */
public class FloatSizeAction extends FloatItem {

    private final LatinIME ime;
    private final View keyboardView;

    public FloatSizeAction(LatinIME ime, View keyboardView) {
        this.ime = ime;
        this.keyboardView = keyboardView;
    }

    @Override
    protected PopupWindow createWindow(View anchor) {
        View frame = new View(ime);
        frame.setBackgroundColor(0x552196F3);
        PopupWindow popup = new PopupWindow(frame, anchor.getWidth(), anchor.getHeight());
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        // A one-element array, because the lambda can only capture effectively final locals but
        // must update the last touch Y.
        float[] downY = new float[1];
        frame.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downY[0] = event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                ViewGroup.LayoutParams params = keyboardView.getLayoutParams();
                // Dragging up grows the keyboard: height 600, finger from 900 to 880 gives a delta
                // of -20 and a new height of 620; the height never drops below 1.
                params.height = Math.max(1, keyboardView.getHeight() - (int) (event.getRawY() - downY[0]));
                // Resetting the start point makes each move apply only its own step, not the whole
                // drag again.
                downY[0] = event.getRawY();
                keyboardView.setLayoutParams(params);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    && event.getEventTime() - event.getDownTime() < 200) {
                FloatManager.getInstance().remove(this);
            }
            // Consuming every event keeps the move and up events coming to this listener.
            return true;
        });
        return popup;
    }
}
