/*
 * Holds one theme pack row and loads its thumbnail with Glide. The Factory inflates the row
 * binding, and loadThumbnail is called each time the row is bound to an item.
 */
package com.bralerix.recommend.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bralerix.app.data.model.theme.pack.ThemePackItem
import com.qisiemoji.inputmethod.databinding.ItemThemePackBinding

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R

internal class ThemePackViewHolder(
    private val binding: ItemThemePackBinding,
) : RecyclerView.ViewHolder(binding.root) {

    fun loadThumbnail(
        themePackItem: ThemePackItem,
        @DrawableRes placeholder: Int = R.drawable.background_recommend_placeholder
    ) {
        // Glide ties the request to the view's context and shows the placeholder until the image
        // arrives; loading into the same ImageView replaces the earlier request, so a recycled row
        // does not keep loading the previous item's image.
        Glide.with(binding.root.context)
            .load(themePackItem.thumbUrl)
            .placeholder(placeholder)
            .into(binding.previewIV)
    }

    companion object Factory {
        fun create(parent: ViewGroup): ThemePackViewHolder {
            val binding = ItemThemePackBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ThemePackViewHolder(binding)
        }
    }
}
