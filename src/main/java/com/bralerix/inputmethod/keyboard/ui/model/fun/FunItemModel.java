/*
 * Describes one cell in a fun panel: its category, a DataItem that supplies its string and int
 * values, and a TYPE_ constant for how to show it. Each cell also has a grid span and a click
 * listener.
 */
package com.bralerix.inputmethod.keyboard.ui.model.fun;

import android.view.View;

public class FunItemModel {

    public static final int TYPE_NONE = 0;
    /**
     * dataType takes one of these constants; the values skip 9.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE_URL = 2;
    public static final int TYPE_EMOJI_IMAGE = 3;
    public static final int TYPE_EMOJI_TEXT = 4;
    public static final int TYPE_GIF_IMAGE = 5;
    public static final int TYPE_GIF_LOCAL_IMAGE = 6;
    public static final int TYPE_HINT = 7;
    public static final int TYPE_WC_IMAGE = 8;
    public static final int TYPE_TEXT_THEME_ENTRY = 10;
    public static final int TYPE_IMAGE_THEME_ENTRY = 11;
    public static final int TYPE_EMOJI_ONLINE_IMAGE = 12;
    public static final int TYPE_KAOMOJI_TEXT = 13;
    public static final int TYPE_TEXT_ART_TEXT = 14;
    public static final int TYPE_QUOTE_TEXT = 15;

    public final FunCategoryModel categoryModel;
    public final DataItem dataItem;
    public final int dataType;

    private int mSpan = 1;//排版占格大小，默认占一格

    /**
     * Set per item by the content model; null if none was set.
     */
    private OnItemClickListener mOnClickListener;

    public FunItemModel(FunCategoryModel categoryModel, DataItem dataItem, int dataType) {
        this.categoryModel = categoryModel;
        this.dataItem = dataItem;
        this.dataType = dataType;
    }

    /**
     * Two items are equal when their data items are equal. For DataItem classes that don't
     * override equals, such as the anonymous ones in EmoticonModel, that means the same DataItem
     * instance. An item whose dataItem is null equals nothing, not even itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FunItemModel)) {
            return false;
        }
        if (dataItem == null) {
            return false;
        }
        return dataItem.equals(((FunItemModel) obj).dataItem);
    }

    public interface DataItem {
        String getString();

        int getInt();
    }

    public void setOnItemClickListener(OnItemClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, FunItemModel item);

        boolean onItemLongClick(View view, int position, FunItemModel item);
    }

    public OnItemClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setSpan(int span) {
        this.mSpan = span;
    }

    public int getSpan() {
        return mSpan;
    }
}
