/*
 * Keeps its own copy of the liked themes and binds each one into a grid cell showing its cover and
 * key. A flag switches all cells into delete mode. In that mode a cell's delete button removes the
 * cell, animates the removal, and then calls onThemeLikeRemoved, while plain cell taps are
 * ignored. Outside delete mode a tap calls onThemeLikeClick.
 */
package com.bralerix.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.theme.like.ThemeLike;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/**
 * The liked themes grid: each cell shows the theme's cover and key; in delete mode a delete
 * button on each cell removes it from the list. Subclasses hear clicks and removals.
 */
public class LikedThemeAdapter extends RecyclerView.Adapter<LikedThemeAdapter.Holder> {
    /**
     * The adapter owns this list. Callers' lists are copied in, so changing them later does not
     * touch the grid.
     */
    private final List<ThemeLike> mThemeLikes = new ArrayList<>();
    private boolean mShowDeleteView;

    /**
     * A null list starts the grid empty.
     */
    public LikedThemeAdapter(List<ThemeLike> themeLikes) {
        if (themeLikes != null) {
            mThemeLikes.addAll(themeLikes);
        }
    }

    /**
     * Replaces the whole contents; null clears the grid. Every cell is rebound.
     */
    public void setThemeLikes(List<ThemeLike> themeLikes) {
        mThemeLikes.clear();
        if (themeLikes != null) {
            mThemeLikes.addAll(themeLikes);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebinds every cell so each delete button shows or hides at once.
     */
    public void setShowDeleteView(boolean show) {
        mShowDeleteView = show;
        notifyDataSetChanged();
    }

    /** A cell was tapped outside delete mode. */
    protected void onThemeLikeClick(ThemeLike themeLike, int position) {
    }

    /** A cell's delete button was tapped: the cell has already left the list. */
    protected void onThemeLikeRemoved(ThemeLike themeLike, int position) {
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_liked_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        ThemeLike themeLike = mThemeLikes.get(position);
        holder.name.setText(themeLike.getKey());
        Glide.with(holder.cover.getContext())
                .load(themeLike.getCover())
                .placeholder(R.drawable.background_recommend_placeholder)
                .into(holder.cover);
        holder.delete.setVisibility(mShowDeleteView ? View.VISIBLE : View.GONE);
        // The position is read at tap time, not at bind time, because deletions shift later cells
        // without rebinding them. NO_POSITION means the holder is no longer tied to a row, so the
        // tap is dropped.
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getBindingAdapterPosition();
            if (!mShowDeleteView && at != RecyclerView.NO_POSITION) {
                onThemeLikeClick(mThemeLikes.get(at), at);
            }
        });
        holder.delete.setOnClickListener(v -> {
            int at = holder.getBindingAdapterPosition();
            if (at == RecyclerView.NO_POSITION) {
                return;
            }
            // Removing before notifying keeps the list and the RecyclerView in step. The callback
            // runs last, so it sees the list already without the item. Deleting cell 2 of 5 leaves
            // 4 rows, and the old cell 3 becomes position 2.
            ThemeLike removed = mThemeLikes.remove(at);
            notifyItemRemoved(at);
            onThemeLikeRemoved(removed, at);
        });
    }

    @Override
    public int getItemCount() {
        return mThemeLikes.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final View delete;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.liked_theme_cover);
            name = itemView.findViewById(R.id.liked_theme_name);
            delete = itemView.findViewById(R.id.liked_theme_delete);
        }
    }
}
