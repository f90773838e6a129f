/*
 * One row of the category list that holds a nested horizontal RecyclerView of color groups. The
 * constructor builds the inner adapter, layout manager and spacing decoration once per holder.
 * bind only swaps the group list, so a recycled row reuses the same setup and the source string it
 * was created with.
 */
package com.bralerix.ui.store.category.holder;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.coolfont.selectorbar.MarginRectItemDecoration;
import com.bralerix.ui.store.category.adapter.ColorGroupHorizontalAdapter;
import com.bralerix.ui.store.category.model.ColorGroupHorizontalContainer;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import util.DensityUtils;

public class ColorGroupHorizontalContainerHolder extends RecyclerView.ViewHolder {
    private RecyclerView mRecyclerView;
    private ColorGroupHorizontalAdapter mAdapter;

    public static ColorGroupHorizontalContainerHolder create(LayoutInflater inflater,ViewGroup parent,String source) {
        View view = inflater.inflate(R.layout.item_colorgroup_horizontal_container,parent,false);
        return new ColorGroupHorizontalContainerHolder(view,source);
    }

    public ColorGroupHorizontalContainerHolder(View itemView,String source) {
        super(itemView);
        mRecyclerView = itemView.findViewById(R.id.colorgroup_list);
        mAdapter = new ColorGroupHorizontalAdapter(itemView.getContext(),source);
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(),RecyclerView.HORIZONTAL,false);
        // Both spacings are dp values converted to pixels: 8 dp for the sides and top, 16 dp for
        // the bottom.
        int smallSpace = DensityUtils.dpToPx(itemView.getContext(),8.0F);
        int paddingSpace = DensityUtils.dpToPx(itemView.getContext(),16.0F);
        // The three Rects share a top of 8 dp and a bottom of 16 dp but differ in horizontal
        // margin: left 8 dp only, right 8 dp only, or neither. Adding the decoration here rather
        // than in bind keeps decorations from piling up when the holder is reused.
        mRecyclerView.addItemDecoration(new MarginRectItemDecoration(new Rect(smallSpace,smallSpace,0,paddingSpace),new Rect(0,smallSpace,smallSpace,paddingSpace),new Rect(0,smallSpace,0,paddingSpace)));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void bind(ColorGroupHorizontalContainer horizontalContainer,int position) {
        // Copies the container's groups into the inner adapter, which then redraws the whole
        // strip.
        mAdapter.setColorGroupList(horizontalContainer.getGroups());
    }
}
