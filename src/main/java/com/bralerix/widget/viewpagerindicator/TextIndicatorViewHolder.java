/*
 * Holder for a text tab: it inflates keyboard_indicator_layout and caches the label, red-dot and
 * underline views, leaving them package-private for adapters in this package.
 */
package com.bralerix.widget.viewpagerindicator;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

public class TextIndicatorViewHolder extends IndicatorAdapter.IndicatorViewHolder {
    /**
     * Matches the resource that view() inflates.
     */
    public final static int LAYOUT = R.layout.keyboard_indicator_layout;
    TextView indicatorView;
    ImageView reddotView;
    View indicatorLine;

    public TextIndicatorViewHolder(View itemView) {
        super(itemView);
        indicatorView = itemView.findViewById(R.id.indicator);
        reddotView = itemView.findViewById(R.id.indicator_rd);
        indicatorLine = itemView.findViewById(R.id.indicator_line);
    }

    public static TextIndicatorViewHolder holder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = view(layoutInflater, parent);
        return new TextIndicatorViewHolder(view);
    }

    /**
     * attachToRoot is false, so the parent only supplies layout params and RecyclerView adds the
     * view itself.
     */
    public static View view(LayoutInflater layoutInflater, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.keyboard_indicator_layout, parent, false);
    }
}
