/*
 * Binds a recommended theme: it writes the item's name and loads its preview URL with Glide,
 * showing a placeholder colour until the image arrives.
 */
package com.bralerix.ui.adapter.holder;

import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.app.data.model.keyboard.KeyboardListItem;
import com.bumptech.glide.Glide;
import com.qisiemoji.inputmethod.databinding.MenuThemeRecommendItemBinding;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/** A recommended theme: its preview image and name. */
public class MenuThemeRecommendViewHolder extends RecyclerView.ViewHolder {
    private final MenuThemeRecommendItemBinding binding;

    public MenuThemeRecommendViewHolder(MenuThemeRecommendItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bind(KeyboardListItem item) {
        binding.tvName.setText(item.name);
        Glide.with(itemView.getContext())
                .load(item.previewUrl)
                .placeholder(R.color.item_default_background)
                .into(binding.ivPreview);
    }
}
