/*
 * Binds a theme to the inherited preview card, choosing which buttons and markers to show from the
 * theme's type, the edit mode and the current selection, and loading its preview image.
 */
package com.bralerix.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import theme.Theme2;
import theme.ThemeManager;
import theme.UrlTheme;

import customtheme.CustomTheme;

/**
 * 展示本地keyboard的控件
 */
public class LocalThemeView extends SingleThemeView {

    /**
     * 控件的构造方法
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public LocalThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalThemeView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindTheme(Theme2 theme, boolean isInEditMode) {
        // The action button is hidden for every theme, type 6 included.
        actionButton.setVisibility(View.INVISIBLE);
        final int themeType = theme.getType();
        // Type 6 shows only the create view and returns early, so the other views keep whatever
        // state an earlier bind left them in.
        if (6 == themeType) {
            createDiyView.setVisibility(View.VISIBLE);
            return;
        }
        createDiyView.setVisibility(View.GONE);
        // In edit mode every type except 1 can be deleted; editing also needs a CustomTheme with
        // version above 1.
        if (isInEditMode && themeType != 1) {
            if (theme instanceof CustomTheme && ((CustomTheme) theme).getVersion() > 1) {
                editButton.setVisibility(View.VISIBLE);
            } else {
                editButton.setVisibility(View.GONE);
            }
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
        }
        titleView.setVisibility(View.GONE);
        // Both the type value and the class must match for the URL path; Glide shows the launcher
        // icon if loading fails.
        if (UrlTheme.TYPE_URL == themeType && theme instanceof UrlTheme) {
            String previewUrl = ((UrlTheme) theme).getPreviewUrl();
            Glide.with(this.getContext())
                    .load(previewUrl)
                    .error(R.mipmap.ic_launcher_keyboard)
                    .into(imageView);
        } else {
            final Drawable drawable = theme.getPreview();
            // A null preview falls back to the same launcher icon.
            if (drawable == null) {
                imageView.setImageResource(R.mipmap.ic_launcher_keyboard);
            } else {
                imageView.setImageDrawable(drawable);
            }
        }
        // The selected marker never shows in edit mode.
        if (ThemeManager.getInstance().isSelectedTheme(theme) && !isInEditMode) {
            selectedView.setVisibility(View.VISIBLE);
        } else {
            selectedView.setVisibility(View.GONE);
        }
    }

}
