/*
 * Lets callers set an entry view's visibility from one int value.
 */
package com.bralerix.inputmethod.keyboard.ui.view.function;

interface EntryVisibility {
    void setVisibility(int visibility);
}
