/*
 * Shows a full-screen popup with a progress wheel and a "cleaning" caption, then switches it to a
 * result text and a check icon when showResult is called. initPopup inflates the layout and builds
 * the window only once, keeping the views in fields. showPopup centres that window on a given root
 * view. showResult reads those same fields, so initPopup must have run before it.
 */
package com.bralerix.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import popup.BasePopup;
import popup.CustomPopupWindow;

public class ClearKeyboardPopup extends BasePopup {

    private Context context;
    private View contentView;
    private TextView cleaningText;
    private TextView cleaningResultText;
    private ImageView doneIcon;
    private ProgressWheel progressWheel;

    @Override
    protected void initPopup(Context context) {
        // The context is stored before the early return, so a repeat call refreshes the context
        // used by showResult while keeping the existing window and views.
        this.context = context;
        if (popupWindow != null) return;
        contentView = LayoutInflater.from(context).inflate(R.layout.view_clear_keyboard_popupwindow, null);
        progressWheel = contentView.findViewById(R.id.progress_bar);
        cleaningText = contentView.findViewById(R.id.cleaning_text);
        cleaningResultText = contentView.findViewById(R.id.cleaning_result_text);
        doneIcon = contentView.findViewById(R.id.icon_done);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Width and height come from the display metrics in pixels, so the window covers the whole
        // screen.
        popupWindow = new CustomPopupWindow(contentView, displayMetrics.widthPixels, displayMetrics.heightPixels);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
    }

    @Override
    protected void showPopup(View rootView) {
        // Does nothing before initPopup has built the window or while it is already on screen, so
        // repeated calls never show it twice.
        if (popupWindow == null || popupWindow.isShowing()) return;
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Hides the wheel and caption and shows sizeText with the check icon; the views are null until
     * initPopup has run.
     */
    public void showResult(String sizeText) {
        progressWheel.setVisibility(View.GONE);
        cleaningText.setVisibility(View.GONE);
        cleaningResultText.setText(sizeText);
        cleaningResultText.setVisibility(View.VISIBLE);
        doneIcon.setVisibility(View.VISIBLE);
        doneIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_action_check_circle));
    }
}
