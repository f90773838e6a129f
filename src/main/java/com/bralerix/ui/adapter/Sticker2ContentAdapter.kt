/*
 * Shows sticker previews loaded by Glide and forwards long presses on them to an optional
 * StickerLongClickListener. setData() replaces the backing list and redraws every row.
 * onBindViewHolder() resets each recycled row before loading the item's preview through the
 * holder's bind().
 */
package com.bralerix.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bralerix.model.Sticker2
import com.bralerix.widget.RoundedRatioImageView
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R
import listener.StickerLongClickListener

/**
 * longClickCallback may be null; rows with a preview then still get a long-click listener, which
 * only returns false.
 */
class Sticker2ContentAdapter(private val longClickCallback: StickerLongClickListener? = null) :
    RecyclerView.Adapter<Sticker2ContentAdapter.Sticker2ContentViewHolder>() {
    private val stickerList = ArrayList<Sticker2>()

    override fun getItemCount(): Int {
        return stickerList.size
    }

    override fun onBindViewHolder(holder: Sticker2ContentViewHolder, position: Int) {
        val item = stickerList[position]
        // Rows without an image, without a preview or with a blank preview return early. The
        // previous picture and long-click listener are cleared first.
        holder.itemView.setOnLongClickListener(null)
        // Clearing the row's Glide load keeps a recycled row from showing the picture of its
        // previous item.
        Glide.with(holder.itemView.context).clear(holder.itemView.requireViewById<View>(R.id.image))
        val image = item.image ?: return
        val url = image.validPreview ?: return
        if (url.isBlank()) return
        holder.bind(url)
        // A long press reports image.url, not the preview url that was displayed, together with
        // the position at bind time; that url may be null.
        val imageUrl = item.image?.url
        holder.itemView.setOnLongClickListener {
            longClickCallback?.onLongClick(imageUrl, position)
            // Returning false leaves the long press unconsumed.
            return@setOnLongClickListener false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): Sticker2ContentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_view_sticker2_content_item, parent, false)
        return Sticker2ContentViewHolder(view)
    }

    fun setData(list: List<Sticker2>) {
        stickerList.clear()
        // The emptiness check only skips addAll; an empty list still clears all rows.
        if (list.isNotEmpty()) {
            stickerList.addAll(list)
        }
        notifyDataSetChanged()
    }

    inner class Sticker2ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: RoundedRatioImageView = itemView.requireViewById(R.id.image)

        fun bind(url: String) {
            // The background color shows while loading and on failure, and DiskCacheStrategy.ALL
            // keeps both the source and the transformed image in the disk cache.
            Glide.with(imageView.context).load(url).apply(
                RequestOptions()
                    .placeholder(R.color.item_default_background)
                    .error(R.color.item_default_background)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
            ).into(imageView)
        }
    }
}
