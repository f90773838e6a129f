/*
 * A ProgressBar that tints its indeterminate drawable with a suggestion color when it is built
 * from XML attributes. Under a custom theme the color comes from the current theme object.
 * Otherwise it comes from the view's styled attribute, falling back to the theme manager's
 * "colorSuggested" value.
 */
package com.bralerix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.qisiemoji.inputmethod.R;

import hk.DeviceUtil;

import theme.Theme2;
import theme.ThemeManager;

import customtheme.CustomTheme;

public class ProgressWheel extends ProgressBar {

    /**
     * Code-only construction skips applyTint, so this bar keeps the default drawable color.
     */
    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTint(context, attrs);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTint(context, attrs);
    }

    private void applyTint(Context context, AttributeSet attrs) {
        int colorSuggested;
        ThemeManager manager = ThemeManager.getInstance();
        // A TYPE_CUSTOM theme takes the color from the current CustomTheme, and the cast assumes
        // the current theme is one.
        if (manager.getThemeType() == Theme2.TYPE_CUSTOM) {
            CustomTheme theme = (CustomTheme) manager.getCurrentTheme();
            colorSuggested = theme.getColorSuggested();
        } else {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel, 0, 0);
            // A color set in attribute index 2 of the ProgressWheel styleable wins; when it is
            // absent, the theme manager's "colorSuggested" color is used.
            colorSuggested = a.getColor(2, manager.getThemeColor("colorSuggested", 0));
            a.recycle();
        }
        DeviceUtil.checkDevice();
        // mutate() gives this bar its own drawable state, so the color filter does not carry over
        // to other views that share the same drawable; SRC_ATOP paints the color only over the
        // drawable's opaque pixels.
        Drawable indeterminateDrawable = getIndeterminateDrawable().mutate();
        indeterminateDrawable.setColorFilter(colorSuggested, PorterDuff.Mode.SRC_ATOP);
    }

}
