/*
 * Abstract base for keyboard panel layouts that keeps the constructing Context and gives
 * subclasses a hook that runs after inflation: onFinishInflate calls onViewInflated once the
 * children are inflated. The two-argument constructor applies emojiPalettesViewStyle as the
 * default style. setKeyboardActionListener does nothing unless a subclass overrides it.
 */
package com.bralerix.inputmethod.keyboard.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bralerix.inputmethod.keyboard.KeyboardActionListener;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

public abstract class FunBaseView extends RelativeLayout {
    protected int tabIndex = 1;
    protected boolean loaded = false;
    protected int tabLabelColor = 0;

    protected Context context;
    public FunBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.emojiPalettesViewStyle);
    }

    public FunBaseView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
    }

    protected void onViewInflated() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        onViewInflated();
    }

    public abstract void setTabLabelColor(int color);
}
