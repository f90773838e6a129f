package com.bralerix.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that asks its listener for more items when the list is scrolled to its last item
 * while load-more is enabled. Its adapter counts the "normal" items, so an empty list can be told
 * apart.
 */
public class AutoMoreRecyclerView extends RecyclerView {

    private boolean loadMoreEnabled;
    private OnLoadMoreListener onLoadMoreListener;

    public AutoMoreRecyclerView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (!loadMoreEnabled || onLoadMoreListener == null || dy <= 0) {
                    return;
                }
                LayoutManager layoutManager = getLayoutManager();
                if (!(layoutManager instanceof LinearLayoutManager)) {
                    return;
                }
                int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                int count = layoutManager.getItemCount();
                if (count > 0 && lastVisible >= count - 1) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    @Override
    public Adapter getAdapter() {
        return (Adapter) super.getAdapter();
    }

    public void enableLoadMore() {
        loadMoreEnabled = true;
    }

    public void disableLoadMore() {
        loadMoreEnabled = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {

        void onLoadMore();
    }

    /**
     * Adapter whose items are all "normal" items; subclasses create and bind them.
     */
    public abstract static class Adapter<VH extends ViewHolder> extends RecyclerView.Adapter<VH> {

        public abstract int getNormalItemCount();

        public abstract VH onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

        public abstract void onBindNormalViewHolder(VH holder, int position);

        /** Whether the list has nothing to show, so the empty view should. */
        public boolean displayEmpty() {
            return getNormalItemCount() == 0;
        }

        @Override
        public int getItemCount() {
            return getNormalItemCount();
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return onCreateNormalViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            onBindNormalViewHolder(holder, position);
        }
    }
}
