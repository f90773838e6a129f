/*
 * Binds the fixed entry that leads to the store for more themes: one icon and one title, the same
 * on every bind.
 */
package com.bralerix.ui.adapter.holder;

import androidx.recyclerview.widget.RecyclerView;

import com.qisiemoji.inputmethod.databinding.MenuThemeFindmoreItemBinding;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/** The entry that opens the store for more themes. */
public class MenuThemeFindMoreViewHolder extends RecyclerView.ViewHolder {
    private final MenuThemeFindmoreItemBinding binding;

    public MenuThemeFindMoreViewHolder(MenuThemeFindmoreItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    /**
     * Takes no item, since the row's content never varies; calling it again gives the same result.
     */
    public void bind() {
        binding.ivIcon.setImageResource(R.drawable.ic_menu_theme_find_more);
        binding.tvTitle.setText(R.string.menu_theme_find_more);
    }
}
