/*
 * Text tabs for GifTag items, each showing the tag key in upper case in mColor. The selected tab
 * is fully opaque with its underline shown. The others are at 40% opacity, with the underline
 * hidden and a transparent background.
 */
package com.bralerix.widget.viewpagerindicator;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.bralerix.model.keyboard.gif.GifTag;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

public class GifIndicatorAdapter extends IndicatorAdapter<GifTag> {

    private void bindHolder(TextIndicatorViewHolder holder, GifTag item) {
        // A null item or an empty key skips all binding, so a recycled holder keeps the text and
        // colours it had before.
        if (item == null || TextUtils.isEmpty(item.key)) {
            return;
        }

        // mTextSize starts at -1, which keeps the layout's own size; TextView.setTextSize(float)
        // reads the value as sp.
        if (mTextSize > 0) {
            holder.indicatorView.setTextSize(mTextSize);
        }

        holder.indicatorView.setText(item.key.toUpperCase());
        // mColor defaults to -1, which as an ARGB int is opaque white.
        holder.indicatorView.setTextColor(mColor);
        holder.indicatorLine.setBackgroundColor(mColor);
    }

    @Override
    protected void bindSelectedView(IndicatorViewHolder holder, int indicatorIndex) {
        GifTag item = getItem(indicatorIndex);
        if (item == null) {
            return;
        }
        TextIndicatorViewHolder textIndicatorViewHolder = (TextIndicatorViewHolder) holder;
        bindHolder(textIndicatorViewHolder, item);
        textIndicatorViewHolder.indicatorView.setAlpha(1f);
        textIndicatorViewHolder.indicatorLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindView(IndicatorViewHolder holder, int indicatorIndex) {
        GifTag item = getItem(indicatorIndex);

        if (item == null) {
            return;
        }
        TextIndicatorViewHolder textIndicatorViewHolder = (TextIndicatorViewHolder) holder;
        // INVISIBLE, not GONE, keeps the line's space, so selected and unselected tabs have the
        // same height.
        textIndicatorViewHolder.indicatorLine.setVisibility(View.INVISIBLE);
        bindHolder(textIndicatorViewHolder, item);
        textIndicatorViewHolder.indicatorView.setAlpha(0.4f);
        textIndicatorViewHolder.indicatorView.setBackgroundColor(
                ContextCompat.getColor(textIndicatorViewHolder.indicatorView.getContext(),
                        R.color.transparent));
    }

    @Override
    public GifTag getItem(int index) {
        // Out-of-range indexes give null, which the bind methods and
        // RecyclerViewIndicator.selectItem treat as nothing to do.
        if (index < 0 || index >= getItemCount()) {
            return null;
        }
        return mList.get(index);
    }

    @Override
    protected void onIndicatorItemSelect(int position) {

    }

    @Override
    public IndicatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        return TextIndicatorViewHolder.holder(layoutInflater, parent);
    }
}
