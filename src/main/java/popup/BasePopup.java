package popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup built once by {@link #initPopup(Context)} and shown over a root view by
 * {@link #showPopup(View)}.
 */
public abstract class BasePopup {

    protected PopupWindow popupWindow;

    protected abstract void initPopup(Context context);

    protected abstract void showPopup(View rootView);
}
