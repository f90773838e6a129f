/*
 * A relative layout that ignores its parent's size limits and always takes the fun panel width and
 * height from InputStateHelper, plus its own padding. After each time its children are drawn, it
 * notifies FunDrawManager.
 */
package com.bralerix.inputmethod.keyboard.ui.view.fun;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import input.session.FunDrawManager;

import helper.InputStateHelper;

public class FunContainerLayout extends RelativeLayout {
    public FunContainerLayout(Context context) {
        super(context);
        // Clickability is set only in this constructor for code-built views; the inflating
        // constructors leave it to XML attributes.
        setClickable(true);
    }

    public FunContainerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FunContainerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        FunDrawManager.getInstance().onFunViewDrawn();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call still measures the children, but its size is then replaced. For example,
        // a fun width of 1080 with 8px padding on each side gives a measured width of 1096.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = InputStateHelper.getFunWidth() + getPaddingLeft() + getPaddingRight();
        int height = InputStateHelper.getFunHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }
}
