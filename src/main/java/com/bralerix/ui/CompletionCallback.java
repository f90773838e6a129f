/*
 * Callback with one no-argument method, run when work completes.
 */
package com.bralerix.ui;

public interface CompletionCallback {
    void onComplete();

}
