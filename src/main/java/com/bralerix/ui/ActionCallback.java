/*
 * Callback with one no-argument method, run when an action occurs.
 */
package com.bralerix.ui;

public interface ActionCallback {
    void onAction();
}
