/*
 * Shows a mixed RecyclerView list of category thumbnails and horizontal color-group rows.
 * getItemViewType picks a view type from each item's class, onCreateViewHolder builds the matching
 * holder, and onBindViewHolder casts the item and holder back to that type. Tapping a thumbnail
 * opens CategoryThemesActivity with its key and name and, when a source string is set, logs a
 * click event. The source given to the constructor is also passed to each color-group row, so
 * clicks inside that row carry it too.
 */
package com.bralerix.ui.store.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;


import com.bralerix.event.app.EventTracker;
import com.bralerix.ui.CategoryThemesActivity;
import com.bralerix.ui.store.category.holder.CategoryThumbHolder;
import com.bralerix.ui.store.category.holder.ColorGroupHorizontalContainerHolder;
import com.bralerix.ui.store.category.model.CategoryThumb;
import com.bralerix.ui.store.category.model.ColorGroupHorizontalContainer;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Raw list mixing CategoryThumb and ColorGroupHorizontalContainer objects. It is created empty
     * in the constructor and refilled in place by setDatas.
     */
    private List mDatas;
    private String mSource;

    public CategoryListAdapter(Context context, String source) {
        this.mContext = context;
        this.mSource = source;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDatas = new ArrayList();
    }

    @Override
    public int getItemCount() {
        if (mDatas == null) {
            return 0;
        }
        return mDatas.size();
    }

    public static final int CATEGORY_THUMB = 1;
    public static final int COLOR_GROUP_HORIZONTAL = 2;

    @Override
    public int getItemViewType(int position) {
        // Only CategoryThumb is tested, so any other object gets COLOR_GROUP_HORIZONTAL. Such an
        // object must be a ColorGroupHorizontalContainer, or the cast in onBindViewHolder throws
        // ClassCastException.
        if (mDatas.get(position) instanceof CategoryThumb) {
            return CATEGORY_THUMB;
        } else {
            return COLOR_GROUP_HORIZONTAL;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object data = mDatas.get(position);
        // The type is read from the holder's class rather than from the data. The two agree
        // because RecyclerView hands back a holder created for this position's view type.
        int viewType = holder instanceof CategoryThumbHolder ? CATEGORY_THUMB : COLOR_GROUP_HORIZONTAL;
        switch (viewType) {
            case CATEGORY_THUMB:
                CategoryThumb thumb = (CategoryThumb) data;
                ((CategoryThumbHolder) holder).bind(thumb, position, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures the item bound here, so key and name belong to
                        // this cell. The 18 and the source are forwarded unchanged.
                        Intent intent = CategoryThemesActivity.newIntent(mContext, thumb.getKey(), thumb.getName(), 18, mSource);
                        mContext.startActivity(intent);
                        // When the source is null or empty, logging is skipped but the activity
                        // still starts.
                        if (!TextUtils.isEmpty(mSource)) {
                            EventTracker.ExtraBundle extraBundle = new EventTracker.ExtraBundle();
                            extraBundle.put("source", mSource);
                            // The same extras bundle goes through both tracking calls.
                            EventTracker.logEventWithExtras(holder.itemView.getContext(), "category_list", "card", "click", extraBundle);
                            EventTracker.getInstance().track("category_card_click", extraBundle.getBundle(), 2);
                        }
                    }
                });
                break;
            case COLOR_GROUP_HORIZONTAL:
                ((ColorGroupHorizontalContainerHolder) holder).bind((ColorGroupHorizontalContainer) data, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case CATEGORY_THUMB:
                return CategoryThumbHolder.create(mInflater, parent);
            case COLOR_GROUP_HORIZONTAL:
                return ColorGroupHorizontalContainerHolder.create(mInflater, parent, mSource);
        }
        // Reached only for a view type other than the two constants, which getItemViewType never
        // returns.
        return null;
    }

    public void setDatas(List list) {
        // Clearing and then adding copies the given items into the adapter's own list. Later
        // changes to the caller's list don't show until setDatas runs again, and
        // notifyDataSetChanged redraws every row.
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }
}
