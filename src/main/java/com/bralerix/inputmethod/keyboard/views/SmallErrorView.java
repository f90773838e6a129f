/*
 * A compact ErrorView in which each factory override takes the parent's child view and shrinks it.
 * The result has 12sp text, smaller paddings and margins, and an image two thirds the height of
 * the suggestions strip.
 */
package com.bralerix.inputmethod.keyboard.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import util.DensityUtils;

public class SmallErrorView extends ErrorView {

    public SmallErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected TextView getErrorButton() {
        TextView button = super.getErrorButton();
        int padding = DensityUtils.dp2px(getContext(), 6f);
        button.setTextSize(12);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    @Override
    protected ImageView getErrorImage() {
        ImageView image = super.getErrorImage();
        LayoutParams layoutParams = (LayoutParams) image.getLayoutParams();
        // Height is tied to the suggestions strip height; width stays wrap_content as set by the
        // parent factory.
        layoutParams.height = getContext().getResources().getDimensionPixelOffset(R.dimen.suggestions_strip_height) * 2 / 3;
        image.setLayoutParams(layoutParams);
        return image;
    }

    @Override
    protected TextView getErrorTextView() {
        TextView text = super.getErrorTextView();
        text.setTextSize(12);
        LayoutParams layoutParams = (LayoutParams) text.getLayoutParams();
        int margin = DensityUtils.dp2px(getContext(), 4f);
        // These are the layout params already set on the view, so changing their margins in place
        // takes effect without calling setLayoutParams again.
        layoutParams.setMargins(0, margin, 0, margin);
        return text;
    }
}
