/*
 * Moves a swiped item only through its view translation: onDraw shifts it by dX and dY, and
 * clearView puts both back to zero. Selection and overlay drawing do nothing, so nothing is ever
 * painted on the canvas.
 */
package com.bralerix.widget.swipe;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchUIUtil;
import androidx.recyclerview.widget.RecyclerView;

class SwipeItemTouchUi implements ItemTouchUIUtil {
    @Override
    public void clearView(View view) {
        ViewCompat.setTranslationX(view, 0);
        ViewCompat.setTranslationY(view, 0);
    }

    @Override
    public void onSelected(View view) {
    }

    @Override
    public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX,
            float dY, int actionState, boolean isCurrentlyActive) {
        ViewCompat.setTranslationX(view, dX);
        ViewCompat.setTranslationY(view, dY);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView recyclerView,
            View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
    }

}
