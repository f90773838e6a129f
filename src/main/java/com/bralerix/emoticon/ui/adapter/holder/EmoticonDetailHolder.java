package com.bralerix.emoticon.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/**
 * One emoticon (a text face) of a pack's content list.
 */
public class EmoticonDetailHolder extends RecyclerView.ViewHolder {
    public final TextView tvEmocticon;

    public EmoticonDetailHolder(View itemView) {
        super(itemView);
        tvEmocticon = itemView.findViewById(R.id.tv_emoticon);
    }
}
