/*
 * Makes a RecyclerView view holder around ItemRecommendHighlightBinding, and its Factory inflates
 * the binding against the given parent and wraps it.
 */
package com.bralerix.recommend.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.qisiemoji.inputmethod.databinding.ItemRecommendHighlightBinding

internal class HighlightViewHolder(
    val binding: ItemRecommendHighlightBinding,
) : RecyclerView.ViewHolder(binding.root) {

    companion object Factory {
        fun create(parent: ViewGroup): HighlightViewHolder {
            // Passing false keeps the row detached, so RecyclerView can attach it when it places
            // the row.
            val binding = ItemRecommendHighlightBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return HighlightViewHolder(binding)
        }
    }
}
