/*
 * Keeps the views of one emoticon pack row. They are looked up once, when the holder is made, so
 * each bind can set the icon, title and add button directly.
 */
package com.bralerix.emoticon.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/**
 * One emoticon pack of the store list: its icon, title and add button.
 */
public class EmoticonHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView title;
    public final TextView add;

    public EmoticonHolder(View itemView) {
        super(itemView);
        // The ids must exist in the row layout inflated for this holder; otherwise the fields are
        // null.
        icon = itemView.findViewById(R.id.emoticon_icon);
        title = itemView.findViewById(R.id.emoticon_title);
        add = itemView.findViewById(R.id.emoticon_add);
    }
}
