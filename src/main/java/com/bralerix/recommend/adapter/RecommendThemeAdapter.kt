/*
 * Shows a paged list of theme packs on BaseNothingAdapter, which receives the empty layout and
 * background. submitList replaces the rows, appendItems adds a page, and both end the list with
 * one LoadingViewItem that showItemLoading marks shown. Clicks on theme pack rows go to
 * onItemClick for subclasses.
 */
package com.bralerix.recommend.adapter

import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bralerix.app.data.model.common.Item
import com.bralerix.app.data.model.common.LoadingViewItem
import com.bralerix.app.data.model.theme.pack.ThemePackItem

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R

import hl.setClickListener

open class RecommendThemeAdapter @JvmOverloads constructor(
    emptyBackground: GradientDrawable? = null
) : BaseNothingAdapter<Item>(
    R.layout.item_themepack_empty,
    emptyBackground = emptyBackground,
) {

    fun submitList(list: List<Item>) {
        // An empty list is ignored, so the current rows and footer stay.
        if (list.isEmpty()) return
        dataList.clear()
        dataList.addAll(list)
        dataList.add(LoadingViewItem(false))
        notifyDataSetChanged()
    }

    fun appendItems(list: List<Item>) {
        // Drop the trailing loading item before appending the next page
        if (dataList.removeAll(LoadingItemPredicate)) {
            // Once the single trailing footer is gone, the size equals its old index: 10 rows plus
            // a footer leave size 10, so position 10 is reported removed.
            val removeAtPosition = dataList.size
            notifyItemRangeRemoved(removeAtPosition, 1)
        }
        val insertAt = dataList.size
        // An empty page returns with the footer already removed, so no loading row remains.
        if (list.isEmpty()) return
        dataList.addAll(list)
        dataList.add(LoadingViewItem(false))
        // The page and a new footer are inserted together: 5 items at index 10 report 6 rows from
        // 10.
        notifyItemRangeInserted(insertAt, list.size + 1)
    }

    override fun onCreateCustomHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = ThemePackViewHolder.create(parent)
        holder.itemView.setClickListener {
            // The position is read at click time; it is negative while the holder is unbound, and
            // the type check skips footer rows.
            val position = holder.bindingAdapterPosition
            if (position >= 0 && position < dataList.size) {
                val item = dataList[position]
                if (item is ThemePackItem) {
                    onItemClick(item)
                }
            }
        }
        return holder
    }

    override fun onBindCustomHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        if (item is ThemePackItem && holder is ThemePackViewHolder) {
            holder.loadThumbnail(item)
        }
    }

    open fun onItemClick(item: ThemePackItem) {
        // Override in subclass
    }

    fun showItemLoading() {
        // Acts only when the last row is a footer that has not been shown yet, then rebinds just
        // that row.
        val viewItem = dataList.lastOrNull() as? LoadingViewItem ?: return
        if (viewItem.hasShow) return
        viewItem.hasShow = true
        val lastIndex = dataList.lastIndex
        notifyItemChanged(lastIndex)
    }
}
