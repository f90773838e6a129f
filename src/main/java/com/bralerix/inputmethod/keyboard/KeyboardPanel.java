package com.bralerix.inputmethod.keyboard;

/**
 * A panel shown over the keyboard (the more-suggestions pane, a more-keys popup).
 */
public interface KeyboardPanel {

    /** Told when a panel shows, hides, and when it was dismissed from outside. */
    interface KeyboardPanelListener {
        void onShowPanel(KeyboardPanel keyboardPanel);

        void onHidePanel(KeyboardPanel keyboardPanel);

        void onPanelDismissed(KeyboardPanel panel);
    }

    boolean isShowing();

    void dismiss();
}
