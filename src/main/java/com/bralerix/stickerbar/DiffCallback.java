/*
 * Compares two raw lists for RecyclerView's DiffUtil and pushes the resulting insert, remove, move
 * and change events into an adapter. notifyDataSetChanged builds a callback over both lists,
 * computes the diff and dispatches it, while the caller keeps its own data and must update it to
 * match. Two items count as the same item if they are the same reference, or if they share a class
 * and have equal hash codes. Whether their contents are the same is decided by equals.
 */
package com.bralerix.stickerbar;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class DiffCallback extends DiffUtil.Callback {
    private List mNewList;
    private List mOldList;

    public DiffCallback(List oldList, List newList) {
        this.mOldList = oldList;
        this.mNewList = newList;
    }

    public static void notifyDataSetChanged(final RecyclerView.Adapter adapter, List oldList, List newList) {
        // The true flag asks DiffUtil to detect moved items, which costs extra time on long lists.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(oldList, newList), true);
        diffResult.dispatchUpdatesTo(adapter);
    }

    @Override // androidx.recyclerview.widget.DiffUtil.Callback
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Positions out of range count as changed instead of throwing.
        if (oldItemPosition < 0 || oldItemPosition >= this.mOldList.size() || newItemPosition < 0 || newItemPosition >= this.mNewList.size()) {
            return false;
        }
        Object oldItem = this.mOldList.get(oldItemPosition);
        Object newItem = this.mNewList.get(newItemPosition);
        // Elements must be non-null, since equals is called on the old item.
        return oldItem.equals(newItem);
    }

    @Override // androidx.recyclerview.widget.DiffUtil.Callback
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        if (oldItemPosition >= 0 && oldItemPosition < this.mOldList.size() && newItemPosition >= 0 && newItemPosition < this.mNewList.size()) {
            Object oldItem = this.mOldList.get(oldItemPosition);
            Object newItem = this.mNewList.get(newItemPosition);
            boolean refEquality = oldItem == newItem;
            boolean classEquality = oldItem.getClass().equals(newItem.getClass());
            boolean hashEquality = oldItem.hashCode() == newItem.hashCode();
            // Example: two distinct objects of the same class whose hashCode both return 7 count
            // as the same item, and equals then decides whether a change event is sent.
            if (refEquality || (classEquality && hashEquality)) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override // androidx.recyclerview.widget.DiffUtil.Callback
    public int getNewListSize() {
        List list = this.mNewList;
        // A null list reports size zero, so diffing from or to null behaves like an empty list and
        // the item checks are never reached.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override // androidx.recyclerview.widget.DiffUtil.Callback
    public int getOldListSize() {
        List list = this.mOldList;
        if (list == null) {
            return 0;
        }
        return list.size();
    }
}
