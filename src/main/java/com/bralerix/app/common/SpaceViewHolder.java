package com.bralerix.app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/**
 * An empty row: the gap a list shows for an entry it has no row for.
 */
public class SpaceViewHolder extends RecyclerView.ViewHolder {

    public SpaceViewHolder(View itemView) {
        super(itemView);
    }

    public static SpaceViewHolder of(ViewGroup parent) {
        return new SpaceViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.space_item, parent, false));
    }
}
