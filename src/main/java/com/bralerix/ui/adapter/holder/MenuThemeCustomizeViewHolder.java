/*
 * Binds the fixed entry that leads to making one's own theme: one icon and one title, the same on
 * every bind.
 */
package com.bralerix.ui.adapter.holder;

import androidx.recyclerview.widget.RecyclerView;

import com.qisiemoji.inputmethod.databinding.MenuThemeCustomizeItemBinding;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/** The entry that opens making one's own theme. */
public class MenuThemeCustomizeViewHolder extends RecyclerView.ViewHolder {
    private final MenuThemeCustomizeItemBinding binding;

    public MenuThemeCustomizeViewHolder(MenuThemeCustomizeItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    /**
     * Takes no item, since the row's content never varies; calling it again gives the same result.
     */
    public void bind() {
        binding.ivIcon.setImageResource(R.drawable.ic_menu_theme_customize);
        binding.tvTitle.setText(R.string.menu_theme_customize);
    }
}
