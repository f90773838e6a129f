/*
 * True exactly for LoadingViewItem entries, so list removals can strip loading footers.
 */
package com.bralerix.recommend.adapter

import com.bralerix.app.data.model.common.Item
import com.bralerix.app.data.model.common.LoadingViewItem

internal object LoadingItemPredicate : (Item) -> Boolean {
    override fun invoke(item: Item): Boolean = item is LoadingViewItem
}
