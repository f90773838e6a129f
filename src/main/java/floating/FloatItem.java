package floating;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A window shown over the keyboard in float mode; FloatManager keeps the ones that are up.
 */
public abstract class FloatItem {

    protected PopupWindow window;
    private Runnable onFinish;

    /** Builds the window shown over the anchor. */
    protected abstract PopupWindow createWindow(View anchor);

    void show(View anchor) {
        window = createWindow(anchor);
        window.setOnDismissListener(() -> {
            FloatManager.getInstance().forget(this);
            if (onFinish != null) {
                onFinish.run();
            }
        });
        window.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, 0, 0);
    }

    void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
    }
}
