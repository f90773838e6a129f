/*
 * Holds one category tab of a fun panel: its present type, key, display data, column count and
 * layout choice. It also keeps mutable display state such as text color, item update time and a
 * page edge value. getLayoutManager and createAdapter turn it into the RecyclerView parts that
 * show its items.
 */
package com.bralerix.inputmethod.keyboard.ui.model.fun;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bralerix.inputmethod.keyboard.ui.adapter.FunContentAdapter;
import com.bralerix.inputmethod.keyboard.ui.view.fun.content.FunContentItemSizeLookup;
import com.bralerix.inputmethod.keyboard.ui.view.fun.content.KikaRecyclerView;
import com.bralerix.widget.viewpagerindicator.IndicatorItem;

import java.util.List;

public class FunCategoryModel extends IndicatorItem {

    private final int mPosition;
    private final String mKey;
    /**
     * Display data whose form depends on the present type; EmoticonModel passes the label string
     * here.
     */
    private final Object mResData;
    private final int mColumnCount;
    /**
     * Last adapter made by createAdapter; each call replaces it with a new one.
     */
    private KikaRecyclerView.Adapter mAdapter;
    private final PresentType mPresentType;
    private final ItemLayoutManager mItemLayoutManager;
    private boolean mNeedColored = false;
    /**
     * Boxed so it stays null until setTextColor is called, letting callers tell that no color was
     * set.
     */
    private Integer mTextColor = null;
    //Item数据的更新时间
    private long mUpdateTime = 0;
    private int mItemListPageEdge = 0;

    public enum PresentType {
        NONE,
        TEXT,
        RES_IMAGE,
        URL_IMAGE,
        RES_APK,
        EMOJI_IMAGE,
        TEXT_WITH_RED_DOT,
        MANAGEMENT, TEXT_KAOMOJI_ONLINE
    }

    public enum ItemLayoutManager {
        GRID,
        STAGGERED_GRID
    }

    /**
     * Defaults to position 0 and the grid layout.
     */
    public FunCategoryModel(PresentType type, String key, Object resData, int columnCount) {
        this(type, 0, key, resData, columnCount, ItemLayoutManager.GRID);
    }

    public FunCategoryModel(PresentType type, int position, String key, Object resData, int columnCount) {
        this(type, position, key, resData, columnCount, ItemLayoutManager.GRID);
    }

    /**
     * Main constructor; the other two delegate here with the grid layout.
     */
    public FunCategoryModel(PresentType type, int position, String key,
                            Object resData, int columnCount, ItemLayoutManager layoutManager) {
        this.mPresentType = type;
        this.mPosition = position;
        this.mKey = key;
        this.mResData = resData;
        this.mColumnCount = columnCount;
        this.mItemLayoutManager = layoutManager;
    }

    public PresentType getCategoryType() {
        return mPresentType;
    }

    public String getKey() {
        return mKey;
    }

    public Integer getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
    }

    public void setNeedColored(boolean need) {
        this.mNeedColored = need;
    }

    public boolean getNeedColored() {
        return mNeedColored;
    }

    public Object getResData() {
        return mResData;
    }

    /**
     * A staggered grid uses mColumnCount columns and no span lookup. The default grid uses the
     * same column count and gives FunContentItemSizeLookup the item list to decide each item's
     * span.
     */
    public RecyclerView.LayoutManager getLayoutManager(Context context, List<FunItemModel> itemList) {
        RecyclerView.LayoutManager layoutManager;
        if (mItemLayoutManager == ItemLayoutManager.STAGGERED_GRID) {
            layoutManager = new StaggeredGridLayoutManager(mColumnCount, StaggeredGridLayoutManager.VERTICAL);
        } else {
            layoutManager = new GridLayoutManager(context, mColumnCount, GridLayoutManager.VERTICAL, false);
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new FunContentItemSizeLookup(itemList));
        }
        return layoutManager;
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    /**
     * Creates a fresh FunContentAdapter for this key on every call and keeps it as the current
     * adapter.
     */
    public KikaRecyclerView.Adapter createAdapter() {
        mAdapter = new FunContentAdapter(mKey);
        return mAdapter;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.mUpdateTime = updateTime;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setItemListPageEdge(int edge) {
        this.mItemListPageEdge = edge;
    }

    public int getItemListPageEdge() {
        return mItemListPageEdge;
    }
}
