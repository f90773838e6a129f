package com.bralerix.inputmethod.keyboard.ui.view.fun.content;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.inputmethod.keyboard.ui.model.fun.FunItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of one fun category page; its adapter holds the page's items.
 */
public class KikaRecyclerView extends RecyclerView {

    public KikaRecyclerView(@NonNull Context context) {
        super(context);
    }

    public KikaRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** An adapter over the items of one category page. */
    public abstract static class Adapter<VH extends ViewHolder> extends RecyclerView.Adapter<VH> {
        protected final List<FunItemModel> mItems = new ArrayList<>();

        /** Shows these items in place of the ones shown. */
        public void setItems(List<FunItemModel> items) {
            mItems.clear();
            if (items != null) {
                mItems.addAll(items);
            }
            notifyDataSetChanged();
        }

        public List<FunItemModel> getItems() {
            return mItems;
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
