package com.bralerix.ui.dialogfragment;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the store's small dialogs: they report their buttons to a ButtonCallback and, when they
 * close by themselves, tell an AutoDismissCallback.
 */
public class BasicDialogFragment extends DialogFragment {

    public interface ButtonCallback {
        void onClickPositiveButton();

        void onClickNegativeButton();
    }

    public interface AutoDismissCallback {
        void onAutoDismiss();
    }

    protected ButtonCallback mButtonCallback;
    protected AutoDismissCallback mAutoDismissCallback;

    public void setButtonCallBack(ButtonCallback callback) {
        mButtonCallback = callback;
    }

    public void setAutoDismissCallBack(AutoDismissCallback callback) {
        mAutoDismissCallback = callback;
    }
}
