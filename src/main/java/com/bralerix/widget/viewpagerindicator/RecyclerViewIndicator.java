/*
 * LinearLayout hosting a horizontal RecyclerView tab strip; it registers itself as its adapter's
 * click listener. A click notifies selectListener with isFromUsr true and then selects the tab.
 * setCurrentItem selects without the user flag, and selectItem then notifies with false.
 * selectItem updates the adapter's selection and scrolls the strip so the tab beside the chosen
 * one comes into view.
 */
package com.bralerix.widget.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

public class RecyclerViewIndicator extends LinearLayout
        implements IndicatorAdapter.OnIndicatorItemClickListener {

    protected RecyclerView recyclerView;
    protected IndicatorAdapter adapter;
    private OnIndicatorSelectListener selectListener;

    public RecyclerViewIndicator(Context context) {
        super(context);
        initRecyclerView(context);
    }

    public RecyclerViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView(context);
    }

    private void initRecyclerView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.keyboard_recycleview_indicator, this);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    public void setAdapter(IndicatorAdapter adapter) {
        if (this.adapter != null) {
            // Unhooks the old adapter so its clicks no longer reach this view.
            this.adapter.setListener(null);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.setListener(this);
        }

        recyclerView.setAdapter(adapter);
    }

    public void setListener(OnIndicatorSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    protected int getFirstVisiblePosition() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return -1;
        }
        // The cast relies on the LinearLayoutManager set in initRecyclerView; -1 also comes back
        // when no item is laid out.
        return ((LinearLayoutManager) recyclerView.getLayoutManager())
                .findFirstVisibleItemPosition();
    }

    protected int getLastVisiblePosition() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return -1;
        }
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
    }

    private void selectItem(int position, boolean isFromUsr) {
        if (adapter == null) {
            return;
        }
        IndicatorItem item = adapter.getItem(position);

        if (item == null) {
            return;
        }

        // After a click the adapter already holds this position, so this call changes nothing, and
        // the click's own full rebind shows the selection.
        adapter.setCurrentItem(position);

        // Clicks were already reported in onIndicatorItemClick, so the listener hears each
        // selection only once.
        if (null != selectListener && !isFromUsr) {
            selectListener.onIndicatorSelected(adapter.getItem(position), position,
                    false);
        }

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstPos = layoutManager.findFirstVisibleItemPosition();
            int lastPos = layoutManager.findLastVisibleItemPosition();
            // With 3 to 8 visible and 20 tabs: 8 becomes 9 to reveal the next tab, 5 is kept, and
            // 3 becomes 2 to reveal the previous one. 19 and 0 stay at the ends. With nothing
            // visible, the target drops by one.
            if (firstPos != -1 && lastPos != -1) {
                if (position > firstPos) {
                    if (position >= lastPos && recyclerView.getAdapter() != null &&
                            position < recyclerView.getAdapter().getItemCount() - 1) {
                        position += 1;
                    }
                } else {
                    if (position > 0) {
                        position -= 1;
                    }
                }
            } else if (position > 0) {
                position -= 1;
            }
        }
        recyclerView.scrollToPosition(position);
    }

    @Override
    public void onIndicatorItemClick(IndicatorItem item, int index) {
        if (null != selectListener) {
            selectListener.onIndicatorSelected(item, index, true);
        }
        selectItem(index, true);
    }

    public void setCurrentItem(int position) {
        selectItem(position, false);
    }

    public interface OnIndicatorSelectListener {

        void onIndicatorSelected(IndicatorItem item, int pos, boolean isFromUsr);
    }
}
