/*
 * Shows themes in a grid built on AutoMoreRecyclerView's adapter. The theme cells come through its
 * "normal" item hooks: count, create and bind. addAll appends pages of themes and announces only
 * the new range. Card taps and download-button taps go to one listener with the theme bound to
 * that card.
 */
package com.bralerix.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralerix.widget.AutoMoreRecyclerView;
import com.zalrara.kikaguide.moduleBussiness.theme.model.Theme;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A grid of themes (the grid's layout manager sets spanCount to a row): each card shows the preview and name, a tap on the card
 * or on its download button goes to the listener.
 */
public class ThemeListAdapter extends AutoMoreRecyclerView.Adapter<ThemeListAdapter.ThemeHolder> {

    /**
     * Receives both kinds of tap with the theme and the holder's adapter position at tap time.
     */
    public interface OnItemClickListener {
        void onDownloadClick(View v, Theme theme, int positon);

        void onItemClick(View v, Theme theme, int positon);
    }

    /**
     * The context passed to Glide for loading previews.
     */
    private final Context mContext;
    private final List<Theme> mThemes = new ArrayList<>();
    private OnItemClickListener mListener;

    public ThemeListAdapter(Context context, int spanCount) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** Appends the themes after those already shown. */
    public void addAll(Collection<Theme> themes) {
        // The insert starts at the old size: with 20 themes shown and 10 added, indices 20 to 29
        // are announced as new. A null collection throws here.
        int start = mThemes.size();
        mThemes.addAll(themes);
        notifyItemRangeInserted(start, themes.size());
    }

    @Override
    public int getNormalItemCount() {
        return mThemes.size();
    }

    @Override
    public ThemeHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ThemeHolder(inflater.inflate(R.layout.item_theme_list, parent, false));
    }

    @Override
    public void onBindNormalViewHolder(final ThemeHolder holder, int position) {
        // The theme is captured when the cell is bound, while the position is read when it is
        // tapped. The position can be NO_POSITION (-1) if the holder has left the list.
        final Theme theme = mThemes.get(position);
        holder.name.setText(theme.name);
        Glide.with(mContext).load(theme.preview).placeholder(R.color.item_default_background).into(holder.preview);
        holder.itemView.setOnClickListener(v -> {
            // With no listener set, taps do nothing.
            if (mListener != null) {
                mListener.onItemClick(v, theme, holder.getAdapterPosition());
            }
        });
        holder.download.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onDownloadClick(v, theme, holder.getAdapterPosition());
            }
        });
    }

    static class ThemeHolder extends RecyclerView.ViewHolder {
        final ImageView preview;
        final TextView name;
        final View download;

        ThemeHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.image_preview);
            name = itemView.findViewById(R.id.text_name);
            download = itemView.findViewById(R.id.button_download);
        }
    }
}
