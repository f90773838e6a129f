package com.bralerix.inputmethod.keyboard.ui.model.fun;

import sender.EventSender;

/**
 * The sticker panel: the sticker groups saved on the device, each with its downloaded stickers.
 */
public class StickerModel extends FunContentModel {
    private static final int COLUMN_COUNT = 4;

    private final EventSender mEventSender = new EventSender("keyboard_sticker") {
    };

    @Override
    public void fetchCategories(OnFetchCategoriesFinishListener listener) {
        listener.onFetchCategoryFinish(LocalStickerGroups.categories(false, COLUMN_COUNT));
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
