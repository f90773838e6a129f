/*
 * Shows a row of big emoji images from a list that setData replaces whole. Each cell is as wide as
 * the row is high, and Glide loads its image from the item's URL. A tap posts the item's emoji
 * text on the default EventBus as a KEYBOARD_CODE_TEXT event.
 */
package com.bralerix.inputmethod.keyboard.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.inputmethod.keyboard.ui.model.BigEmojiEntity;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import event.FunEvent;

/**
 * The big emoji strip's row: each big emoji's image, square in the strip's height; a tap types
 * its emoji.
 */
public class FunBigEmojiAdapter extends RecyclerView.Adapter<FunBigEmojiAdapter.Holder> {
    private final List<BigEmojiEntity.BigEmojiData> mData = new ArrayList<>();

    /**
     * Returns the adapter's own list, not a copy; changes made through it show only after a notify
     * call.
     */
    public List<BigEmojiEntity.BigEmojiData> getData() {
        return mData;
    }

    /**
     * Copies the given items into the list, and null empties the row; every cell is then rebound.
     */
    public void setData(List<BigEmojiEntity.BigEmojiData> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // A parent not laid out yet has height 0, so the cell falls back to MATCH_PARENT width
        // instead of a width of 0; a strip 120 px high gives cells 120 px by 120 px.
        int size = parent.getHeight() > 0 ? parent.getHeight() : ViewGroup.LayoutParams.MATCH_PARENT;
        image.setLayoutParams(new RecyclerView.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BigEmojiEntity.BigEmojiData data = mData.get(position);
        ImageView image = (ImageView) holder.itemView;
        Glide.with(image).load(data.url).into(image);
        // Items without emoji text stay tappable but post nothing.
        image.setOnClickListener(v -> {
            if (data.emoji != null) {
                EventBus.getDefault().post(new FunEvent(FunEvent.EventType.KEYBOARD_CODE_TEXT, data.emoji));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
