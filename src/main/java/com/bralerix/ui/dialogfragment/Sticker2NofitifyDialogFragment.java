/*
 * Shows a small notice whose icon and text can be swapped, then closes it on a timer that starts
 * when its view is built. Call the two setters before the view is created, because onCreateView
 * reads them only once. The pending close is bound to the view and removed with it.
 */
package com.bralerix.ui.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/**
 * A short notice (icon and text) that closes by itself after a moment and then tells its
 * AutoDismissCallback.
 */
public class Sticker2NofitifyDialogFragment extends BasicDialogFragment {
    /**
     * Two seconds, counted from when the view is built.
     */
    private static final long AUTO_DISMISS_DELAY_MS = 2000;

    private int mCustomIconRes;
    private int mCustomStringRes;
    /**
     * Runs on the view's message queue. The callback is told even when the fragment is no longer
     * added and nothing was dismissed.
     */
    private final Runnable mAutoDismiss = new Runnable() {
        @Override
        public void run() {
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
            if (mAutoDismissCallback != null) {
                mAutoDismissCallback.onAutoDismiss();
            }
        }
    };

    public void setCustomIconRes(int iconRes) {
        mCustomIconRes = iconRes;
    }

    public void setCustomStringRes(int stringRes) {
        mCustomStringRes = stringRes;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sticker2_notify, container, false);
        // Zero means no custom resource was set, so the layout's own icon stays; the title below
        // follows the same rule.
        if (mCustomIconRes != 0) {
            ((ImageView) view.findViewById(R.id.icon)).setImageResource(mCustomIconRes);
        }
        if (mCustomStringRes != 0) {
            ((TextView) view.findViewById(R.id.title)).setText(mCustomStringRes);
        }
        // Posting on the view ties the timer to this view, which is why onDestroyView can take it
        // back off the queue.
        view.postDelayed(mAutoDismiss, AUTO_DISMISS_DELAY_MS);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The view is still held here because super.onDestroyView has not run yet.
        if (getView() != null) {
            getView().removeCallbacks(mAutoDismiss);
        }
        super.onDestroyView();
    }
}
