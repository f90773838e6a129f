/*
 * Fills one horizontal strip with color-group tiles, one ColorGroupHolder per ColorGroup. The
 * containing row holder creates it with a source string and feeds it data through
 * setColorGroupList. Tapping a tile opens CategoryThemesActivity for that group and logs a click
 * carrying the source.
 */
package com.bralerix.ui.store.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;


import com.bralerix.event.app.EventTracker;
import com.bralerix.ui.CategoryThemesActivity;
import com.bralerix.ui.store.category.holder.ColorGroupHolder;
import com.bralerix.ui.store.category.model.ColorGroup;

import java.util.ArrayList;
import java.util.List;

public class ColorGroupHorizontalAdapter extends RecyclerView.Adapter<ColorGroupHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ColorGroup> mColorGroupList;
    private String mSource;

    public ColorGroupHorizontalAdapter(Context context, String source) {
        this.mContext = context;
        this.mSource = source;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mColorGroupList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mColorGroupList.size();
    }

    @Override
    public void onBindViewHolder(ColorGroupHolder holder, int position) {
        // Declared final so the click listener below can capture the item for this binding.
        final ColorGroup colorGroup = mColorGroupList.get(position);
        holder.bind(colorGroup,position,getItemCount(),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 17 where the thumbnail path in CategoryListAdapter passes 18, and the
                // value is forwarded unchanged.
                Intent intent = CategoryThemesActivity.newIntent(mContext, colorGroup.getKey(), colorGroup.getName(), 17, mSource);
                mContext.startActivity(intent);
                // Unlike CategoryListAdapter, tracking here does not check whether the source is
                // empty, so "source" is put with whatever value the constructor received.
                EventTracker.ExtraBundle extraBundle = new EventTracker.ExtraBundle();
                extraBundle.put("source", mSource);
                EventTracker.logEventWithExtras(holder.itemView.getContext(), "category_list", "card", "click", extraBundle);
                EventTracker.getInstance().track("category_card_click", extraBundle.getBundle(), 2);
            }
        });
    }

    @Override
    public ColorGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter has a single view type, so viewType is ignored.
        return ColorGroupHolder.create(mInflater,parent);
    }

    public void setColorGroupList(List<ColorGroup> list) {
        // The same list instance is kept, and the items are copied in from the argument.
        mColorGroupList.clear();
        mColorGroupList.addAll(list);
        notifyDataSetChanged();
    }
}
