/*
 * Indicator delegate that inflates an image view into its owning ExpandableItemIndicator and swaps
 * its drawable to match the expanded state. init must run before setState, because setState uses
 * the image view that init finds.
 */
package com.bralerix.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

@TargetApi(21)
class ExpandIndicator extends ExpandableItemIndicator.IndicatorDelegate {

    private ImageView imageView;

    @Override
    public void init(
            Context context, AttributeSet attrs, int defStyleAttr,
            ExpandableItemIndicator owner) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the layout is added to owner and owner itself is returned, so the
        // lookup below searches inside owner.
        View root = inflater.inflate(
                coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R.layout.widget_expandable_item_indicator,
                owner, true);

        imageView = root.findViewById(R.id.image_view);
    }

    @Override
    public void setState(boolean expanded, boolean animate) {
        // Expanded shows the "less" arrow and collapsed shows the "more" arrow; the drawable is
        // replaced at once.
        imageView.setImageDrawable(expanded ? imageView.getContext().getResources().getDrawable(
                coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R.drawable.ic_expand_less_vector)
                : imageView.getContext().getResources().getDrawable(
                coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R.drawable.ic_expand_more_vector));
    }
}
