/*
 * Base adapter for a tab strip, holding the items, a colour, a text size and one selected
 * position. Binding sends the selected row to bindSelectedView and every other row to bindView. A
 * tab click stores the new selection, tells the listener and rebinds every row. Subclasses supply
 * item lookup, both bind styles and onIndicatorItemSelect.
 */
package com.bralerix.widget.viewpagerindicator;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class IndicatorAdapter<M extends IndicatorItem>
        extends RecyclerView.Adapter<IndicatorAdapter.IndicatorViewHolder> {
    /**
     * Not clamped to the list, so the value survives clear and setList.
     */
    private int mSelectPosition = 0;
    protected int mColor = -1;
    protected int mTextSize = -1;
    protected List<M> mList = new ArrayList<>();

    protected abstract M getItem(int index);

    protected abstract void bindView(IndicatorViewHolder holder, int indicatorIndex);

    protected abstract void bindSelectedView(IndicatorViewHolder holder, int indicatorIndex);

    protected abstract void onIndicatorItemSelect(int indicatorIndex);

    public List<M> getList() {
        return mList;
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void setList(List<M> list) {
        // Null or empty input is ignored; clear() is the way to empty the list.
        if (list == null || list.size() == 0) {
            return;
        }
        clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    public int getSelectedPosition() {
        return mSelectPosition;
    }

    protected void notifyItemChangedAtPos(int position) {
        // With 2 selected and 5 requested, rows 5 and 2 are queued for rebinding, and the field
        // becomes 5 before they bind, so 5 draws as selected. Asking for the current position does
        // nothing.
        if (mSelectPosition == position) {
            return;
        }
        notifyItemChanged(position);
        notifyItemChanged(mSelectPosition);
        mSelectPosition = position;
    }

    public void setCurrentItem(int position) {
        notifyItemChangedAtPos(position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(IndicatorAdapter.IndicatorViewHolder holder,
            int position) {

        if (mSelectPosition == position) {
            bindSelectedView(holder, position);
        } else {
            bindView(holder, position);
        }

        holder.contextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }

                // Reads the position at click time, since the bound position may have shifted.
                int pos = holder.getAdapterPosition();
                if (pos < 0 || pos >= mList.size()) {
                    return;
                }

                // Selection is set before the listener runs, so a setCurrentItem with the same
                // position inside the listener returns early; notifyDataSetChanged then rebinds
                // all rows.
                mSelectPosition = pos;
                listener.onIndicatorItemClick(mList.get(pos), pos);
                notifyDataSetChanged();
            }
        });
    }

    public void setListener(OnIndicatorItemClickListener listener) {
        this.listener = listener;
    }

    private OnIndicatorItemClickListener listener;

    public interface OnIndicatorItemClickListener<M extends IndicatorItem> {

        void onIndicatorItemClick(M tag, int position);
    }

    public static class IndicatorViewHolder extends RecyclerView.ViewHolder {

        public View contextView;

        public IndicatorViewHolder(View itemView) {
            super(itemView);
            this.contextView = itemView;
        }
    }
}
