/*
 * Shows a mixed list of menu entries in a RecyclerView, picking a row layout from each item's
 * runtime type and reporting taps through the onItemClick callback. getItemViewType() returns a
 * layout resource id as the view type. onCreateViewHolder() maps that id back to a binding and
 * holder, and onBindViewHolder() binds each holder only when the item has the matching type. Items
 * live in a private list that submitList() replaces as a whole, and anything unmatched falls back
 * to the space row.
 */
package com.bralerix.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.app.common.SpaceViewHolder
import com.bralerix.app.data.model.keyboard.KeyboardListItem
import com.bralerix.menu.model.MenuCustomize
import com.bralerix.menu.model.MenuFindMore
import com.bralerix.ui.adapter.holder.MenuThemeCustomThemeViewHolder
import com.bralerix.ui.adapter.holder.MenuThemeCustomizeViewHolder
import com.bralerix.ui.adapter.holder.MenuThemeFindMoreViewHolder
import com.bralerix.ui.adapter.holder.MenuThemeKeyboardViewHolder
import com.bralerix.ui.adapter.holder.MenuThemeRecommendViewHolder
import com.qisiemoji.inputmethod.databinding.MenuThemeCustomThemeItemBinding
import com.qisiemoji.inputmethod.databinding.MenuThemeCustomizeItemBinding
import com.qisiemoji.inputmethod.databinding.MenuThemeFindmoreItemBinding
import com.qisiemoji.inputmethod.databinding.MenuThemeKeyboardItemBinding
import com.qisiemoji.inputmethod.databinding.MenuThemeRecommendItemBinding
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R
import theme.Theme2
import oi.CustomTheme

/**
 * onItemClick receives the raw list item whatever its type, so callers branch on the type
 * themselves.
 */
class MenuThemePopAdapter(val onItemClick: (item: Any) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds references copied from the last submitList() argument, so later changes to the
     * caller's list do not reach it.
     */
    private val items = mutableListOf<Any>()

    /**
     * Returns null instead of throwing for an index outside 0 until size, for example -1 or size.
     */
    fun getItem(position: Int): Any? {
        return items.getOrNull(position)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun submitList(list: List<Any>) {
        // The list is cleared, refilled and fully redrawn with no diffing; an empty list leaves
        // the adapter with no rows.
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // Branches are tested top to bottom, so an item matching more than one type takes the
        // first. For example, a Theme2 gets menu_theme_keyboard_item unless it is also a
        // KeyboardListItem or CustomTheme.
        return when (item) {
            is KeyboardListItem -> R.layout.menu_theme_recommend_item
            is CustomTheme -> R.layout.menu_theme_custom_theme_item
            is Theme2 -> R.layout.menu_theme_keyboard_item
            is MenuCustomize -> R.layout.menu_theme_customize_item
            is MenuFindMore -> R.layout.menu_theme_findmore_item
            else -> R.layout.space_item
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every layout id returned by getItemViewType() except space_item has a branch here;
        // space_item and any other id get SpaceViewHolder.of(parent).
        return when (viewType) {
            R.layout.menu_theme_custom_theme_item -> {
                val binding = MenuThemeCustomThemeItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                MenuThemeCustomThemeViewHolder(binding)
            }

            R.layout.menu_theme_customize_item -> {
                val binding = MenuThemeCustomizeItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                MenuThemeCustomizeViewHolder(binding)
            }

            R.layout.menu_theme_findmore_item -> {
                val binding = MenuThemeFindmoreItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                MenuThemeFindMoreViewHolder(binding)
            }

            R.layout.menu_theme_keyboard_item -> {
                val binding = MenuThemeKeyboardItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                MenuThemeKeyboardViewHolder(binding)
            }

            R.layout.menu_theme_recommend_item -> {
                val binding = MenuThemeRecommendItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                MenuThemeRecommendViewHolder(binding)
            }

            else -> SpaceViewHolder.of(parent)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Each holder binds only when the item has the type that getItemViewType() paired with it;
        // the customize and find-more rows take no item data.
        when (holder) {
            is MenuThemeRecommendViewHolder -> {
                if (item is KeyboardListItem) {
                    holder.bind(item)
                }
            }

            is MenuThemeKeyboardViewHolder -> {
                if (item is Theme2) {
                    holder.bind(item)
                }
            }

            is MenuThemeCustomThemeViewHolder -> {
                if (item is CustomTheme) {
                    holder.bind(item)
                }
            }

            is MenuThemeCustomizeViewHolder -> {
                holder.bind()
            }

            is MenuThemeFindMoreViewHolder -> {
                holder.bind()
            }
        }
        // The listener is set on every bind, space rows included, and captures this position's
        // item, so a recycled view reports its current item.
        holder.itemView.setOnClickListener {
            onItemClick.invoke(item)
        }
    }
}
