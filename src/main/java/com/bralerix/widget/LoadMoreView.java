/*
 * Footer for load-more lists that inflates view_load_more and shows its progress bar only while
 * the status is Loading. The complete, end and fail states have no views of their own, so their
 * getters return null and the footer just hides the progress bar.
 */
package com.bralerix.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import loadmore.AbstractLoadMoreView;
import loadmore.LoadStatus;

public class LoadMoreView extends AbstractLoadMoreView {

    @Override
    public View createRootView(ViewGroup viewGroup) {
        // The parent supplies layout params but attachToRoot is false, because the list attaches
        // holder views itself.
        return LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_load_more, viewGroup, false);
    }

    @Override
    public void bindStatus(BaseViewHolder baseViewHolder, int position, LoadStatus status) {
        // Complete, Fail and End share one branch: all three simply hide the spinner.
        switch (status) {

            case Loading:
                getLoadingView(baseViewHolder).setVisibility(View.VISIBLE);
                break;
            case Complete:
            case Fail:
            case End:
                getLoadingView(baseViewHolder).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public View getCompleteView(BaseViewHolder baseViewHolder) {
        return null;
    }

    @Override
    public View getEndView(BaseViewHolder baseViewHolder) {
        return null;
    }

    @Override
    public View getFailView(BaseViewHolder baseViewHolder) {
        return null;
    }

    @Override
    public View getLoadingView(BaseViewHolder baseViewHolder) {
        // Both branches of bindStatus reach the progress bar through this lookup.
        return baseViewHolder.getView(R.id.progress_bar);
    }
}
