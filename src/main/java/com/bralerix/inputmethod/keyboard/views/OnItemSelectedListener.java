/*
 * Callback reporting which adapter position was selected in a RecyclerView.
 */
package com.bralerix.inputmethod.keyboard.views;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemSelectedListener {
    void onItemSelected(RecyclerView parent, int position);
}
