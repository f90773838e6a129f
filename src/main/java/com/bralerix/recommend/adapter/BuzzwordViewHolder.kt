/*
 * Wraps an inflated ItemRecommendBuzzwordBinding in a RecyclerView view holder, and the Factory
 * builds both from the parent's context in one call.
 */
package com.bralerix.recommend.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.qisiemoji.inputmethod.databinding.ItemRecommendBuzzwordBinding

internal class BuzzwordViewHolder(
    val binding: ItemRecommendBuzzwordBinding,
) : RecyclerView.ViewHolder(binding.root) {

    companion object Factory {
        fun create(parent: ViewGroup): BuzzwordViewHolder {
            // attachToParent is false because RecyclerView attaches the row itself.
            val binding = ItemRecommendBuzzwordBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return BuzzwordViewHolder(binding)
        }
    }
}
