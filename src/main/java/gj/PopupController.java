/*
 * Keeps at most one note popup in mPopup: show closes any current note, builds a padded TextView
 * from the params' string, places it at the top centre of the anchor's window and schedules its
 * own dismissal after durationMillis. Dismiss clears mPopup before closing it, so repeated calls
 * do nothing.
 */
package gj;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import util.DensityUtils;

/**
 * Shows one note at a time over the top of the keyboard, closed after its duration.
 */
public class PopupController {
    private static final PopupController sInstance = new PopupController();

    private PopupWindow mPopup;

    public static PopupController getInstance() {
        return sInstance;
    }

    public void show(View anchor, PopupParams params) {
        if (anchor == null || params == null) {
            return;
        }
        // Replaces a note that is still showing.
        dismiss();
        Context context = anchor.getContext();
        TextView text = new TextView(context);
        text.setText(params.textResId);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(context.getResources().getColor(R.color.fun_tip_text));
        text.setBackgroundColor(context.getResources().getColor(R.color.fun_popup_background));
        int padding = DensityUtils.dp2px(context, 8);
        text.setPadding(padding, padding, padding, padding);
        PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setOutsideTouchable(true);
        // Stored even when it cannot be shown, so the timer and a later show still treat it as
        // current.
        mPopup = popup;
        // Without a window token the popup cannot be shown; the note is kept but stays hidden.
        if (anchor.getWindowToken() != null) {
            popup.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        anchor.postDelayed(() -> {
            // Stops an older timer closing a newer note: note A shown, note B 1 s later; A's timer
            // at 3 s finds B current and does nothing.
            if (mPopup == popup) {
                dismiss();
            }
        }, params.durationMillis);
    }

    public void dismiss() {
        // Cleared first, so a nested call finds nothing left to dismiss.
        PopupWindow popup = mPopup;
        mPopup = null;
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
