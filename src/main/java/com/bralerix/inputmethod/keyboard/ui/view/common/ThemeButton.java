/*
 * An image button that themes itself from its layout attributes. It reads a background key and an
 * image resource, tints that image with the ThemeManager's "colorSuggested" color, and replaces
 * the background with the theme's drawable for the key when one exists.
 */
package com.bralerix.inputmethod.keyboard.ui.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.qisiemoji.inputmethod.R;

import util.BitmapUtils;

import theme.ThemeManager;

public class ThemeButton extends AppCompatImageButton {
    public ThemeButton(Context context) {
        this(context, null);
    }

    public ThemeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initTheme(context, attrs);
    }

    private void initTheme(Context context, AttributeSet attrs) {
        // Buttons built in code without attributes get no theming until setTheme is called
        // directly.
        if (attrs == null) {
            return;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ThemeButton);
        String imageKey = array.getString(R.styleable.ThemeButton_themeImageKey);
        String bkgKey = array.getString(R.styleable.ThemeButton_themeBackgroundKey);
        int imageResId = array.getResourceId(R.styleable.ThemeButton_themeImage, 0);
        array.recycle();
        setTheme(imageKey, bkgKey, imageResId);
    }

    public void setTheme(String imageKey, String bkgKey, int imageResId) {
        ThemeManager manager = ThemeManager.getInstance();
        // The 0 here is the fallback color when the theme defines no "colorSuggested" entry.
        int imageColor = manager.getThemeColor("colorSuggested", 0);
        Bitmap imageBmp = BitmapUtils.tintBitmap(getResources(), imageResId, imageColor);
        setImageDrawable(new BitmapDrawable(getResources(), imageBmp));

        // Without a key, or when the theme has no drawable for it, the background from the layout
        // or style is kept.
        if (bkgKey != null) {
            Drawable drawable = manager.getThemeDrawable(bkgKey);
            if (drawable != null) {
                setBackground(drawable);
            }
        }
    }
}
