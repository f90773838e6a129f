package com.bralerix.inputmethod.keyboard;

/**
 * The end of a sticker group save; success tells whether the groups reached the disk.
 */
public interface SaveCallback {

    void afterExecuted(boolean success);
}
