/*
 * Supplies a fun panel from the sticker groups saved on the device. fetchCategories turns the
 * groups of one kind, GIF or not, into tabs. fetchItems asks the server for the stickers of the
 * tab's group key and wraps each one as an image item. Results reach the listener from the request
 * callback, not from the call itself. The subclass's constructor fixes the kind, the column count
 * and the event sender name: 4 columns for stickers, 2 for GIFs.
 */
package com.bralerix.inputmethod.keyboard.ui.model.fun;

import android.view.View;

import com.bralerix.inputmethod.keyboard.StickerPageView;
import com.bralerix.model.Sticker2;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import sender.EventSender;

/**
 * A panel of the groups saved on the device (stickers or GIFs), each group's items asked from the
 * server (ApiService.fetchGroupStickers), as the sticker panel's group pages do. A tap sends the
 * item as a sticker tap does.
 */
abstract class LocalGroupModel extends FunContentModel {
    /**
     * Selects which groups become tabs: GIF groups when true, the others when false.
     */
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
        // Answers at once from the groups saved on the device, with no request.
        listener.onFetchCategoryFinish(LocalStickerGroups.categories(mGif, mColumnCount));
    }

    @Override
    public void fetchItems(final FunCategoryModel categoryModel, final OnItemFetchedListener listener) {
        // The category key is the group's key, so each tab asks for its own group's stickers.
        RequestManager.getInstance().getApiService().fetchGroupStickers(categoryModel.getKey())
                .enqueue(new RequestManager.ResponseCallback<ResultData<Sticker2.Stickers>>() {
            @Override
            public void success(Response<ResultData<Sticker2.Stickers>> response, ResultData<Sticker2.Stickers> result) {
                List<FunItemModel> items = new ArrayList<>();
                if (result.data != null && result.data.stickers != null) {
                    for (Sticker2 sticker : result.data.stickers) {
                        items.add(newItem(categoryModel, sticker));
                    }
                }
                // A response with no data or no stickers is reported as empty, not as a finished
                // fetch of zero items.
                if (items.isEmpty()) {
                    listener.onResultEmpty();
                } else {
                    listener.onFetchFinish(items);
                }
            }

            @Override
            public void onError() {
                listener.onFetchError();
            }
        });
    }

    private static FunItemModel newItem(FunCategoryModel category, final Sticker2 sticker) {
        // Every sticker, GIF or not, becomes a TYPE_GIF_IMAGE item, so FunContentAdapter shows it
        // as an image loaded from the URL; getInt's -1 is not read for that type.
        FunItemModel item = new FunItemModel(category, new FunItemModel.DataItem() {
            @Override
            public String getString() {
                // The preview image is preferred; with neither image, the item's string is null.
                Sticker2.Image image = sticker.preview != null ? sticker.preview : sticker.image;
                return image == null ? null : image.url;
            }

            @Override
            public int getInt() {
                return -1;
            }
        }, FunItemModel.TYPE_GIF_IMAGE);
        item.setOnItemClickListener(new FunItemModel.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, FunItemModel item) {
                // Sends the sticker the same way a tap on a sticker panel page does.
                StickerPageView.sendSticker(sticker);
            }

            @Override
            public boolean onItemLongClick(View view, int position, FunItemModel item) {
                return false;
            }
        });
        return item;
    }

    @Override
    public void fetchRecentData(FunCategoryModel categoryModel, OnItemFetchedListener listener) {
        // No recent page is offered, and a recent request loads the category's items the same way
        // fetchItems does.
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

    /**
     * Nothing is kept to cancel; a request already enqueued still reports to its listener.
     */
    @Override
    public void cancelFetchCategories() {
    }

    @Override
    public void cancelFetchItems() {
    }
}
