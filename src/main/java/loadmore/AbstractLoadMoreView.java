/*
 * Adapts the list library's load-more footer to abstract methods that the app's footers implement.
 * Each library callback forwards to its counterpart, and the library's status is turned into a
 * LoadStatus by enum name before bindStatus sees it.
 */
package loadmore;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * A list footer for the adapters' load-more module, in the app's own names.
 */
public abstract class AbstractLoadMoreView extends BaseLoadMoreView {

    public abstract View createRootView(ViewGroup parent);

    public abstract void bindStatus(BaseViewHolder holder, int position, LoadStatus status);

    public abstract View getCompleteView(BaseViewHolder holder);

    public abstract View getEndView(BaseViewHolder holder);

    public abstract View getFailView(BaseViewHolder holder);

    @Override
    public View getRootView(ViewGroup parent) {
        return createRootView(parent);
    }

    @Override
    public View getLoadComplete(BaseViewHolder holder) {
        return getCompleteView(holder);
    }

    @Override
    public View getLoadEndView(BaseViewHolder holder) {
        return getEndView(holder);
    }

    @Override
    public View getLoadFailView(BaseViewHolder holder) {
        return getFailView(holder);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, LoadMoreStatus status) {
        // The two enums are matched by constant name, so LoadStatus must keep a constant for every
        // library status. A name it lacks makes valueOf throw IllegalArgumentException.
        bindStatus(holder, position, LoadStatus.valueOf(status.name()));
    }
}
