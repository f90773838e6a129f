/*
 * Callback with one no-argument method, run when something is shown.
 */
package com.bralerix.ui;

public interface ShowCallback {
    void onShow();

}
