package com.bralerix.inputmethod.keyboard;

import android.content.Context;
import android.util.AttributeSet;

import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

/**
 * The keyboard of a key's more keys, shown in a popup over the main keyboard. It draws only its
 * keys: no theme mask, no shadow layer and no overlay.
 */
public class MoreKeysKeyboardView extends KeyboardView {

    public MoreKeysKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreKeysKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean isMaskEnabled() {
        return false;
    }

    @Override
    protected boolean isLayerEnabled() {
        return false;
    }
}
