/*
 * Callback pair telling a listener which position became selected or deselected.
 */
package com.bralerix.handwriting.editor;

public interface PositionListener {
    void onPositionSelected(int position);
    void onPositionDeselected(int position);
}
