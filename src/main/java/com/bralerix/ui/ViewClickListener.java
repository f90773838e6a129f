/*
 * Listener that reports a view click or an action click, each with the item's position.
 */
package com.bralerix.ui;

import android.view.View;

public interface ViewClickListener {
    void onViewClick(View view, int position);

    void onActionClick(View view, int position);

}
