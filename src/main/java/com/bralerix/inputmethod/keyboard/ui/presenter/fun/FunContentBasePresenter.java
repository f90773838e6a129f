/*
 * Drives a FunContentView from a FunContentModel. bind makes the indicator and the pager follow
 * each other, then loadCategories asks the model for its categories. setCategories builds one
 * adapter and one loaded flag per category, and loadPage fetches a page's items into its adapter.
 * The async callbacks check mBound before touching views, so answers that arrive after unBind are
 * dropped. The FunViewLifecycle hooks refresh the current page when the view is shown and cancel
 * item fetches when it is hidden.
 */
package com.bralerix.inputmethod.keyboard.ui.presenter.fun;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralerix.inputmethod.keyboard.ui.model.fun.EmojiModel;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunCategoryModel;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunContentModel;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunItemModel;
import com.bralerix.inputmethod.keyboard.ui.model.kaomoji.KaomojiModel;
import com.bralerix.inputmethod.keyboard.ui.presenter.base.BasePresenter;
import com.bralerix.inputmethod.keyboard.ui.view.fun.FunContainerView;
import com.bralerix.inputmethod.keyboard.ui.view.fun.content.FunContentView;
import com.bralerix.inputmethod.keyboard.ui.view.fun.content.KikaRecyclerView;
import com.bralerix.widget.viewpagerindicator.IndicatorAdapter;
import com.bralerix.widget.viewpagerindicator.IndicatorItem;

import java.util.ArrayList;
import java.util.List;

import helper.FunUtils;
import util.DensityUtils;

/**
 * Fills a fun type's content view from its model: the categories become the tabs and pages, each
 * page's items are fetched when the page is first shown (the recent page every time). A failed
 * category or page fetch shows the error panel with a retry; no categories show it empty.
 */
public class FunContentBasePresenter extends BasePresenter implements FunContainerView.FunViewLifecycle {
    protected FunContentModel mModel;
    protected FunContentView mContentView;
    /**
     * mCategories, mPageAdapters and mPageLoaded are index-aligned: entry i of each belongs to
     * page i, and setCategories rebuilds all three together.
     */
    protected final List<FunCategoryModel> mCategories = new ArrayList<>();
    private final List<KikaRecyclerView.Adapter> mPageAdapters = new ArrayList<>();
    private final List<Boolean> mPageLoaded = new ArrayList<>();
    private CategoryIndicatorAdapter mIndicatorAdapter;
    /**
     * False after unBind; the model may answer after that, and the callbacks check this flag
     * first.
     */
    private boolean mBound;

    @Override
    protected void bind(Object data) {
        mModel = (FunContentModel) data;
        mContentView = (FunContentView) view;
        mBound = true;
        // Only emoji content shows the big emoji button.
        mContentView.getBigEmojiView().setVisibility(mModel instanceof EmojiModel ? View.VISIBLE : View.GONE);
        // The big emoji button turns the strip over the emoji panel on and off.
        mContentView.getBigEmojiView().setOnClickListener(v -> org.greenrobot.eventbus.EventBus.getDefault()
                .post(new event.FunEvent(event.FunEvent.EventType.FUN_TOP_SWITCH_STATE_UPDATE)));
        // Only kaomoji content shows the more view.
        mContentView.getMoreView().setVisibility(mModel instanceof KaomojiModel ? View.VISIBLE : View.GONE);
        mIndicatorAdapter = new CategoryIndicatorAdapter();
        mIndicatorAdapter.setColor(FunUtils.getTextColor());
        mContentView.getIndicator().setAdapter(mIndicatorAdapter);
        // Only changes flagged as coming from the user move the pager; the page listener below
        // sets the indicator itself, so the pager is not set a second time.
        mContentView.getIndicator().setListener((item, pos, isFromUsr) -> {
            if (isFromUsr) {
                // false jumps straight to the page without a scroll animation.
                mContentView.getPager().setCurrentItem(pos, false);
            }
        });
        mContentView.getPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mContentView.getIndicator().setCurrentItem(position);
                // Not forced: a page that is already loaded is fetched again only if it is the
                // recent page.
                loadPage(position, false);
            }
        });
        loadCategories();
    }

    @Override
    protected void unBind() {
        mBound = false;
        if (mModel != null) {
            // Pending fetches are cancelled; any callback that still arrives sees mBound false.
            mModel.cancelFetchCategories();
            mModel.cancelFetchItems();
        }
    }

    protected void loadCategories() {
        // The wheel stays until setCategories or the error branch replaces it.
        mContentView.showLoading();
        mModel.fetchCategories(new FunContentModel.OnFetchCategoriesFinishListener() {
            @Override
            public void onFetchCategoryFinish(List<FunCategoryModel> categoryList) {
                if (mBound) {
                    setCategories(categoryList);
                }
            }

            @Override
            public void onFetchCategoryError() {
                if (mBound) {
                    // Retry runs loadCategories again, which brings the wheel back first.
                    mContentView.getErrorView().showNetworkError(errorView -> loadCategories());
                    mContentView.showError();
                }
            }
        });
    }

    /**
     * Rebuilds the three parallel lists from scratch; a null list counts as empty.
     */
    private void setCategories(List<FunCategoryModel> categoryList) {
        mCategories.clear();
        mPageAdapters.clear();
        mPageLoaded.clear();
        if (categoryList != null) {
            for (FunCategoryModel category : categoryList) {
                // The recent category is dropped when the model has no recent page. For example,
                // with [recent, A, B] and no recent support, A becomes page 0 and B page 1.
                if (FunContentModel.RECENT_CATEGORY_KEY.equals(category.getKey()) && !mModel.isSupportRecentPage()) {
                    continue;
                }
                // index is the category's position among the kept categories, which is its page
                // number.
                category.index = mCategories.size();
                mCategories.add(category);
                mPageAdapters.add(category.createAdapter());
                mPageLoaded.add(false);
            }
        }
        // A null list, an empty list, or one holding only an unsupported recent category all end
        // here, showing the empty panel instead of pages.
        if (mCategories.isEmpty()) {
            mContentView.getErrorView().showEmpty();
            mContentView.showError();
            return;
        }
        mContentView.showContent();
        mIndicatorAdapter.setList(mCategories);
        // A new pager adapter each time, since the page count comes from the rebuilt mCategories.
        mContentView.getPager().setAdapter(new CategoryPagerAdapter());
        mContentView.getPager().setCurrentItem(0, false);
        mContentView.getIndicator().setCurrentItem(0);
        // The pager may not report selecting page 0 when it is already there, so page 0 is loaded
        // directly.
        loadPage(0, false);
    }

    /**
     * Fetches a page's items unless it is already loaded; the recent page and forced calls always
     * fetch. Positions outside the categories are ignored.
     */
    private void loadPage(final int position, boolean force) {
        if (position < 0 || position >= mCategories.size()) {
            return;
        }
        FunCategoryModel category = mCategories.get(position);
        boolean recent = FunContentModel.RECENT_CATEGORY_KEY.equals(category.getKey());
        if (mPageLoaded.get(position) && !recent && !force) {
            return;
        }
        // The flag is set before the fetch so a second selection while the fetch is in flight does
        // not start another; onFetchError clears it so a later load tries again.
        mPageLoaded.set(position, true);
        final KikaRecyclerView.Adapter adapter = mPageAdapters.get(position);
        FunContentModel.OnItemFetchedListener listener = new FunContentModel.OnItemFetchedListener() {
            @Override
            public void onFetchFinish(List<FunItemModel> itemList) {
                if (mBound) {
                    adapter.setItems(itemList);
                }
            }

            @Override
            public void onFetchError() {
                mPageLoaded.set(position, false);
                if (mBound) {
                    // The page's items could not be read (a server error): the error panel, whose
                    // retry reads them again.
                    mContentView.getErrorView().showNetworkError(errorView -> {
                        // Retry hides the error panel, then forces a refetch past the loaded flag.
                        mContentView.showContent();
                        loadPage(position, true);
                    });
                    mContentView.showError();
                }
            }

            @Override
            public void onResultEmpty() {
                if (mBound) {
                    // An empty result clears the page and hides any wheel or error panel.
                    adapter.setItems(null);
                    mContentView.showContent();
                }
            }
        };
        // The recent page is read through fetchRecentData; every other page goes through
        // fetchItems.
        if (recent) {
            mModel.fetchRecentData(category, listener);
        } else {
            mModel.fetchItems(category, listener);
        }
    }

    private int getCurrentPage() {
        return mContentView.getPager().getCurrentItem();
    }

    @Override
    public void onViewShown(Bundle bundle) {
        int position = getCurrentPage();
        // Before the categories arrive, the current item falls outside mCategories and there is
        // nothing to refresh.
        if (position < 0 || position >= mCategories.size()) {
            return;
        }
        final KikaRecyclerView.Adapter adapter = mPageAdapters.get(position);
        // refreshItems reports whether the model started a refresh; if not, the normal loadPage
        // runs, which skips pages already loaded unless they are recent.
        boolean refreshed = mModel.refreshItems(mCategories.get(position), new FunContentModel.OnItemFetchedListener() {
            @Override
            public void onFetchFinish(List<FunItemModel> itemList) {
                if (mBound) {
                    adapter.setItems(itemList);
                }
            }

            // A failed refresh keeps the items already shown and raises no error panel.
            @Override
            public void onFetchError() {
            }

            @Override
            public void onResultEmpty() {
                if (mBound) {
                    adapter.setItems(null);
                }
            }
        });
        if (!refreshed) {
            loadPage(position, false);
        }
    }

    @Override
    public void onViewHidden() {
        if (mModel != null) {
            // Only item fetches are cancelled on hide; the categories and page adapters are kept
            // for the next show.
            mModel.cancelFetchItems();
        }
    }

    /** One grid page per category. */
    private class CategoryPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mCategories.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is the RecyclerView itself, as returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A fresh view is made for each instantiation but reuses the category's adapter, so
            // items fetched earlier reappear without another fetch.
            KikaRecyclerView recyclerView = new KikaRecyclerView(container.getContext());
            KikaRecyclerView.Adapter adapter = mPageAdapters.get(position);
            // The category picks the layout manager from its current items, which are empty if the
            // fetch has not finished yet.
            recyclerView.setLayoutManager(mCategories.get(position)
                    .getLayoutManager(container.getContext(), adapter.getItems()));
            recyclerView.setAdapter(adapter);
            container.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return recyclerView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only the view is removed; the adapter and its items stay in mPageAdapters.
            container.removeView((View) object);
        }
    }

    /** The category tabs: each category's label (its text, or its key). */
    private static class CategoryIndicatorAdapter extends IndicatorAdapter<FunCategoryModel> {
        @Override
        protected FunCategoryModel getItem(int index) {
            // An out-of-range index gives null instead of throwing.
            return index >= 0 && index < mList.size() ? mList.get(index) : null;
        }

        private void bind(IndicatorViewHolder holder, int index, boolean selected) {
            FunCategoryModel category = mList.get(index);
            TextView text = (TextView) holder.contextView;
            Object label = category.getResData();
            // A label that is text is shown; any other resource data, or none, falls back to the
            // category key.
            text.setText(label instanceof CharSequence ? (CharSequence) label : category.getKey());
            text.setTextColor(mColor);
            // Unselected tabs are drawn at half opacity.
            text.setAlpha(selected ? 1f : 0.5f);
        }

        @Override
        protected void bindView(IndicatorViewHolder holder, int indicatorIndex) {
            bind(holder, indicatorIndex, false);
        }

        @Override
        protected void bindSelectedView(IndicatorViewHolder holder, int indicatorIndex) {
            bind(holder, indicatorIndex, true);
        }

        @Override
        protected void onIndicatorItemSelect(int indicatorIndex) {
            setCurrentItem(indicatorIndex);
        }

        @NonNull
        @Override
        public IndicatorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            // Horizontal padding of 10dp, converted to pixels; each tab wraps its text width and
            // fills the indicator's height.
            int padding = DensityUtils.dp2px(parent.getContext(), 10);
            text.setPadding(padding, 0, padding, 0);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new IndicatorViewHolder(text);
        }
    }
}
