/*
 * Binds a user-made theme: it loads the preview image saved at the theme's preview path and shows
 * a selection mark when the theme is the current one.
 */
package com.bralerix.ui.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qisiemoji.inputmethod.databinding.MenuThemeCustomThemeItemBinding;

import java.io.File;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import oi.CustomTheme;
import theme.ThemeManager;

/** A theme the user made: its saved preview, marked when it is the selected theme. */
public class MenuThemeCustomThemeViewHolder extends RecyclerView.ViewHolder {
    private final MenuThemeCustomThemeItemBinding binding;

    public MenuThemeCustomThemeViewHolder(MenuThemeCustomThemeItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    /**
     * The placeholder colour fills the image until the file has loaded.
     */
    public void bind(CustomTheme theme) {
        Glide.with(itemView.getContext())
                .load(new File(theme.getPreviewPath()))
                .placeholder(R.color.item_default_background)
                .into(binding.ivPreview);
        // Selected means the theme's key equals the name of ThemeManager's current theme. This is
        // checked on every bind, so rebinding refreshes the mark after the current theme changes.
        boolean selected = theme.getKey().equals(ThemeManager.getInstance().getCurrentTheme().getName());
        binding.ivSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
