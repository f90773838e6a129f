/*
 * Binds an installed keyboard theme. It shows the theme's preview drawable, or a plain background
 * with the theme's label when there is no preview, and asks ThemeManager whether to show the
 * selection mark.
 */
package com.bralerix.ui.adapter.holder;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qisiemoji.inputmethod.databinding.MenuThemeKeyboardItemBinding;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import theme.Theme2;
import theme.ThemeManager;

/** An installed keyboard theme: its preview (or its label when it has none), marked when selected. */
public class MenuThemeKeyboardViewHolder extends RecyclerView.ViewHolder {
    private final MenuThemeKeyboardItemBinding binding;

    public MenuThemeKeyboardViewHolder(MenuThemeKeyboardItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bind(Theme2 theme) {
        Drawable preview = theme.getPreview();
        if (preview != null) {
            binding.ivPreview.setImageDrawable(preview);
            // Clears any label left over from an earlier bind; the holder is reused across themes,
            // so a row bound to a label-only theme would otherwise keep its text.
            binding.tvName.setText(null);
        } else {
            binding.ivPreview.setImageResource(R.color.item_default_background);
            binding.tvName.setText(theme.getLabel());
        }
        // Checked on every bind, so rebinding updates the mark after the selected theme changes.
        binding.ivSelected.setVisibility(
                ThemeManager.getInstance().isSelectedTheme(theme) ? View.VISIBLE : View.GONE);
    }
}
