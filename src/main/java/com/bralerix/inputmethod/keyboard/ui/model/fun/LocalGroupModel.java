package com.bralerix.inputmethod.keyboard.ui.model.fun;

import sender.EventSender;

/**
 * A panel of groups saved on the device (stickers or GIFs), each with its downloaded files.
 */
abstract class LocalGroupModel extends FunContentModel {
    private final boolean mGif;
    private final int mColumnCount;
    private final EventSender mEventSender;

    LocalGroupModel(boolean gif, int columnCount, String panel) {
        mGif = gif;
        mColumnCount = columnCount;
        mEventSender = new EventSender(panel) {
        };
    }

    @Override
    public void fetchCategories(OnFetchCategoriesFinishListener listener) {
        listener.onFetchCategoryFinish(LocalStickerGroups.categories(mGif, mColumnCount));
    }

    @Override
    public void fetchItems(FunCategoryModel categoryModel, OnItemFetchedListener listener) {
        LocalStickerGroups.deliver(LocalStickerGroups.items(categoryModel, FunItemModel.TYPE_GIF_LOCAL_IMAGE), listener);
    }

    @Override
    public void fetchRecentData(FunCategoryModel categoryModel, OnItemFetchedListener listener) {
        fetchItems(categoryModel, listener);
    }

    @Override
    public boolean isSupportRecentPage() {
        return false;
    }

    @Override
    public EventSender getEventSender() {
        return mEventSender;
    }

    @Override
    public void cancelFetchCategories() {
    }

    @Override
    public void cancelFetchItems() {
    }
}
