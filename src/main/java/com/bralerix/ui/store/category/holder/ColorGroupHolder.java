/*
 * Shows one color-group tile. It loads the cover into an image with Glide, sets the name and
 * attaches the click listener supplied by ColorGroupHorizontalAdapter.
 */
package com.bralerix.ui.store.category.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralerix.ui.store.category.model.ColorGroup;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

public class ColorGroupHolder extends RecyclerView.ViewHolder{
    private ImageView mCoverIV;
    private TextView mNameTV;

    public static ColorGroupHolder create(LayoutInflater inflater,ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_colorgroup,parent,false);
        return new ColorGroupHolder(view);
    }

    public ColorGroupHolder(View itemView) {
        super(itemView);
        mCoverIV = itemView.findViewById(R.id.cover);
        mNameTV = itemView.findViewById(R.id.name);
    }

    public void bind(ColorGroup data,int position,int dataCount,View.OnClickListener onViewClickListener) {
        // Using the application context ties the Glide request to the application's lifecycle
        // rather than to the hosting activity's. The placeholder circle shows until the cover
        // loads.
        Glide.with((itemView.getContext().getApplicationContext()))
                .load(data.getCover())
                .placeholder(R.drawable.categoty_default_color_circle)
                .into(mCoverIV);
        mNameTV.setText(data.getName());
        // Set on every bind, so a recycled holder always carries the listener for its current
        // item.
        itemView.setOnClickListener(onViewClickListener);
    }
}
