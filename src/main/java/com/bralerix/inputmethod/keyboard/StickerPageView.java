package com.bralerix.inputmethod.keyboard;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.model.Sticker2;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import event.FunEvent;
import helper.FunUtils;
import ti.StickerManager;
import util.DensityUtils;

/**
 * One page of the sticker panel: a grid of stickers over the panel's colour, with a loading state
 * and a line shown when the page has no stickers. A tapped sticker becomes the first recent
 * sticker, the strip is told it was sent, and the panel is told for its log.
 */
public abstract class StickerPageView extends FrameLayout {
    private static final int SPAN_COUNT = 4;

    private TrackCallback mTrackCallback;
    private RecyclerView mRecyclerView;
    private ProgressBar mLoadingView;
    private TextView mEmptyView;
    private final StickerAdapter mAdapter = new StickerAdapter();

    public StickerPageView(Context context) {
        super(context);
    }

    public void setOnTrackCallback(TrackCallback callback) {
        mTrackCallback = callback;
    }

    public void setColor(int color) {
        setBackgroundColor(color);
    }

    /** Builds the grid, the loading view and the empty line once. */
    public void setup() {
        if (mRecyclerView != null) {
            return;
        }
        Context context = getContext();
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        mRecyclerView.setAdapter(mAdapter);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mLoadingView = new ProgressBar(context);
        mLoadingView.setVisibility(GONE);
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mEmptyView = new TextView(context);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setTextColor(FunUtils.getTextColor());
        mEmptyView.setVisibility(GONE);
        addView(mEmptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Reads the page's stickers (again) and shows them. */
    public abstract void refresh();

    /** The group a tap on this page is logged under. */
    protected abstract Sticker2.StickerGroup getTrackGroup();

    /** Stops work still running for the page. */
    public void stop() {
    }

    /** The page left the pager: its stickers and their images are let go. */
    public void release() {
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }
        mAdapter.setStickers(null);
    }

    public void showLoading() {
        if (mLoadingView == null) {
            return;
        }
        mLoadingView.setVisibility(VISIBLE);
        mEmptyView.setVisibility(GONE);
        mRecyclerView.setVisibility(INVISIBLE);
    }

    /** Shows the stickers, or the empty line (emptyText) when there are none. */
    protected void showStickers(List<Sticker2> stickers, CharSequence emptyText) {
        if (mRecyclerView == null) {
            return;
        }
        mLoadingView.setVisibility(GONE);
        mAdapter.setStickers(stickers);
        boolean empty = mAdapter.getItemCount() == 0;
        mRecyclerView.setVisibility(empty ? INVISIBLE : VISIBLE);
        mEmptyView.setText(emptyText);
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
    }

    protected int getStickerCount() {
        return mAdapter.getItemCount();
    }

    protected void track(String category, String action) {
        if (mTrackCallback != null) {
            mTrackCallback.onTrack(this, getTrackGroup(), category, action);
        }
    }

    protected void onStickerClick(Sticker2 sticker) {
        StickerManager.getInstance().addRecentSticker(sticker);
        EventBus.getDefault().post(new FunEvent(FunEvent.EventType.FUNCTION_SWITCH_STICKER, sticker));
        track("keyboard_sticker", "send");
    }

    private class StickerAdapter extends RecyclerView.Adapter<StickerHolder> {
        private final List<Sticker2> stickers = new ArrayList<>();

        void setStickers(List<Sticker2> list) {
            stickers.clear();
            if (list != null) {
                stickers.addAll(list);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public StickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            int size = parent.getWidth() > 0 ? parent.getWidth() / SPAN_COUNT
                    : DensityUtils.dpToPx(parent.getContext(), 72f);
            int padding = DensityUtils.dpToPx(parent.getContext(), 6f);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new StickerHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull StickerHolder holder, int position) {
            final Sticker2 sticker = stickers.get(position);
            Sticker2.Image image = sticker.preview != null ? sticker.preview : sticker.image;
            Glide.with(holder.itemView.getContext())
                    .load(image == null ? null : image.url)
                    .into((ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStickerClick(sticker);
                }
            });
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }
    }

    private static class StickerHolder extends RecyclerView.ViewHolder {
        StickerHolder(View itemView) {
            super(itemView);
        }
    }
}
