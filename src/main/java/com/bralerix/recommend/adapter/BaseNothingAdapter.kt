/*
 * The count, the view type and the binding all look only at whether dataList is empty, so a
 * subclass creates and binds holders for its real rows without ever handling the placeholder.
 */
package com.bralerix.recommend.adapter

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter that shows one "nothing here" row (emptyLayout, on emptyBackground when given)
 * while dataList is empty, and the subclass's rows otherwise.
 */
abstract class BaseNothingAdapter<T>(
    @LayoutRes private val emptyLayout: Int,
    private val emptyBackground: GradientDrawable? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val dataList: MutableList<T> = ArrayList()

    abstract fun onCreateCustomHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun onBindCustomHolder(holder: RecyclerView.ViewHolder, position: Int)

    /**
     * With 0 items the count is 1 for the placeholder, and with 3 items it is 3, so the positions
     * of real rows match dataList indexes.
     */
    override fun getItemCount(): Int = if (dataList.isEmpty()) 1 else dataList.size

    override fun getItemViewType(position: Int): Int =
        if (dataList.isEmpty()) VIEW_TYPE_NOTHING else VIEW_TYPE_CUSTOM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_NOTHING) {
            val view = LayoutInflater.from(parent.context).inflate(emptyLayout, parent, false)
            if (emptyBackground != null) {
                view.background = emptyBackground
            }
            return NothingHolder(view)
        }
        return onCreateCustomHolder(parent, viewType)
    }

    /**
     * The placeholder has nothing to bind; any other holder gets its position passed on unchanged.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is NothingHolder) {
            onBindCustomHolder(holder, position)
        }
    }

    private class NothingHolder(view: android.view.View) : RecyclerView.ViewHolder(view)

    companion object {
        /**
         * onCreateViewHolder inflates the placeholder for -1 and passes any other view type to
         * onCreateCustomHolder.
         */
        const val VIEW_TYPE_NOTHING = -1
        const val VIEW_TYPE_CUSTOM = 0
    }
}
