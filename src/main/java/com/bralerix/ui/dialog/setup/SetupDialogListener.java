package com.bralerix.ui.dialog.setup;

/**
 * Implemented by the screen that hosts a BottomSetUpDialogFragment: told each time the dialog
 * shows.
 */
public interface SetupDialogListener {
    void onSetUpDialogShow();
}
