/*
 * Defers work until a view is laid out, through a one-shot global layout listener.
 */
package h0;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtils {

    /** Runs action once, after the view's next layout pass. */
    public static void runWhenLaidOut(final View view, final Runnable action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before running, or every later layout pass would repeat the action.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }
}
