package com.bralerix.inputmethod.keyboard.ui.model.fun;

import sender.EventSender;

/**
 * The GIF panel: the GIF groups saved on the device, each with its downloaded GIFs.
 */
public class GifModel extends FunContentModel {
    private static final int COLUMN_COUNT = 2;

    private final EventSender mEventSender = new EventSender("keyboard_gif") {
    };

    @Override
    public void fetchCategories(OnFetchCategoriesFinishListener listener) {
        listener.onFetchCategoryFinish(LocalStickerGroups.categories(true, COLUMN_COUNT));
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
