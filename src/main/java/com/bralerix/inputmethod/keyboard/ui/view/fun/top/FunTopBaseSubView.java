package com.bralerix.inputmethod.keyboard.ui.view.fun.top;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bralerix.inputmethod.keyboard.ui.view.fun.FunTopView;

/**
 * What the strip over the fun content shows. Its views are made when it is constructed;
 * measureHeight gives the height the strip takes when it opens.
 */
public abstract class FunTopBaseSubView extends FrameLayout {
    protected FunTopView funTopView;

    public FunTopBaseSubView(Context context) {
        this(context, null);
    }

    public FunTopBaseSubView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public abstract void initViews();

    /** Prepares the sub view to be shown and gives its height in pixels (0: as it wraps). */
    public abstract int measureHeight();

    public void setFunTopView(FunTopView funTopView) {
        this.funTopView = funTopView;
    }
}
