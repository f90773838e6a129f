package popup;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The popup window the app's popups show their content in.
 */
public class CustomPopupWindow extends PopupWindow {

    public CustomPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
