/*
 * Shows sticker-bar icons in a RecyclerView and reports taps to a listener. setStickerBarModelList
 * diffs the incoming list against the adapter's own copy, dispatches the changes, and then
 * replaces the copy's contents. onBindViewHolder loads each model's icon string with Glide into
 * the row's ImageView. It also sets a click handler that passes the bound model to the listener,
 * which the adapter holds only weakly.
 */
package com.bralerix.stickerbar;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class StickerBarAdapter extends RecyclerView.Adapter<StickerBarAdapter.StickerViewHolder> {
    /**
     * Weak, so the adapter does not keep the listener alive. Taps are ignored once the listener
     * has been collected.
     */
    private WeakReference<OnStickerClickListener> mListener;
    /**
     * The adapter's own list, created on the first set and reused afterwards. It is never the
     * caller's list object.
     */
    private List<StickerBarModel> mStickerBarModelList;

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        List<StickerBarModel> list = this.mStickerBarModelList;
        // Zero until setStickerBarModelList has been called once.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sticker_bar, parent, false);
        return new StickerViewHolder(itemView);
    }

    public void setListener(OnStickerClickListener listener) {
        // A null argument is ignored, so an earlier listener stays in place.
        if (listener != null) {
            this.mListener = new WeakReference<>(listener);
        }
    }

    public void setStickerBarModelList(List<StickerBarModel> newStickerList) {
        if (this.mStickerBarModelList == null) {
            this.mStickerBarModelList = new ArrayList<>();
        }
        // The diff runs before the copy is overwritten, because it reads the old contents
        // synchronously.
        DiffCallback.notifyDataSetChanged(this, this.mStickerBarModelList, newStickerList);
        this.mStickerBarModelList.clear();
        // newStickerList must not be null. addAll copies its element references, so later changes
        // to the caller's list do not reach the adapter.
        this.mStickerBarModelList.addAll(newStickerList);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        final StickerBarModel model = this.mStickerBarModelList.get(position);
        // A null model or an empty icon string skips the Glide load entirely.
        if (model != null && !TextUtils.isEmpty(model.getIcon())) {
            BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
            // The same placeholder color shows while the image loads and when loading fails.
            requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(R.color.item_default_background).error(R.color.item_default_background);
            Glide.with(holder.itemView.getContext()).load(model.getIcon()).apply(requestOptions).into(holder.iconView);
        }
        // A new handler is set on every bind and captures this row's model, so a recycled view
        // reports its current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (StickerBarAdapter.this.mListener != null && StickerBarAdapter.this.mListener.get() != null) {
                    StickerBarAdapter.this.mListener.get().onStickerClick(model);
                }
            }
        });
    }

    public interface OnStickerClickListener {
        void onStickerClick(StickerBarModel stickerBarModel);
    }

    /**
     * Caches the icon ImageView so that binding does not need to look it up each time.
     */
    static class StickerViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.iv_sticker_bar);
        }
    }
}
