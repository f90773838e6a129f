/*
 * Sets the contract for fun-panel content sources: fetch a category list, fetch items per
 * category, fetch the recent page, cancel fetches and expose an event sender. Results come back
 * through the two listener interfaces rather than as return values.
 */
package com.bralerix.inputmethod.keyboard.ui.model.fun;

import java.util.List;

import sender.EventSender;

public abstract class FunContentModel extends FunModel {
    /**
     * Key of the Recent category; EmoticonModel routes item requests for this key to
     * fetchRecentData.
     */
    public static final String RECENT_CATEGORY_KEY = "recent";

    public interface OnFetchCategoriesFinishListener {
        void onFetchCategoryFinish(List<FunCategoryModel> categoryList);

        void onFetchCategoryError();
    }

    public interface OnItemFetchedListener {
        void onFetchFinish(List<FunItemModel> itemList);

        void onFetchError();

        void onResultEmpty();
    }

    public abstract void fetchCategories(FunContentModel.OnFetchCategoriesFinishListener listener);

    public abstract void fetchItems(FunCategoryModel categoryModel, FunContentModel.OnItemFetchedListener itemFetchedListener);

    public abstract void fetchRecentData(FunCategoryModel categoryModel, FunContentModel.OnItemFetchedListener itemFetchedListener);

    public abstract EventSender getEventSender();

    public abstract void cancelFetchCategories();

    public abstract void cancelFetchItems();

    public boolean isShowingSearchIcon() {
        return false;
    }


    public boolean isSupportRecentPage() {
        return true;
    }

    /**
     * The default does nothing and returns false. EmoticonModel overrides it to rerun its category
     * fetch and return true.
     */
    public boolean refreshItems(FunCategoryModel categoryModel, FunContentModel.OnItemFetchedListener itemFetchedListener) {
        return false;
    }
}
