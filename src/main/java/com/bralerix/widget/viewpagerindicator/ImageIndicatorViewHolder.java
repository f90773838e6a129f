/*
 * Holder for an image tab: it inflates keyboard_image_indicator_layout and caches the icon,
 * red-dot, title and underline views found in it.
 */
package com.bralerix.widget.viewpagerindicator;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

public class ImageIndicatorViewHolder extends IndicatorAdapter.IndicatorViewHolder {
    /**
     * Same resource that view() inflates.
     */
    public final static int LAYOUT = R.layout.keyboard_image_indicator_layout;
    public AppCompatImageView indicatorView;
    ImageView reddotView;
    public TextView indicatorTitle;
    public View indicatorLine;

    public ImageIndicatorViewHolder(View itemView) {
        super(itemView);
        // findViewById yields null for any id the layout lacks, and that field is then left null.
        indicatorView = itemView.findViewById(R.id.indicator);
        reddotView = itemView.findViewById(R.id.indicator_rd);
        indicatorTitle = itemView.findViewById(R.id.indicator_title);
        indicatorLine = itemView.findViewById(R.id.indicator_line);
    }

    public static ImageIndicatorViewHolder holder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = view(layoutInflater, parent);
        return new ImageIndicatorViewHolder(view);
    }

    public static View view(LayoutInflater layoutInflater, ViewGroup parent) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView adds
        // the view itself.
        return layoutInflater.inflate(R.layout.keyboard_image_indicator_layout, parent, false);
    }
}
