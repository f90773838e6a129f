/*
 * Serves one panel's texts from a string array resource chosen by the type code. TEXT_ART and
 * QUOTE have their own arrays and item types, and every other code uses the kaomoji ones.
 * fetchCategories gives a single tab keyed by the lowercased type name, and fetchItems answers at
 * once with one item per string. All items share one click listener, which types the tapped text
 * through the EventBus and logs a send event with the panel's sender.
 */
package com.bralerix.inputmethod.keyboard.ui.model.kaomoji;

import android.content.res.Resources;
import android.view.View;

import com.bralerix.application.AppHolder;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunCategoryModel;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunContentModel;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunItemModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import event.FunEvent;
import funtype.FunTypeCode;
import sender.EventSender;

/**
 * The kaomoji, text art and quote panels: one category of the type's texts from the resources;
 * a tapped text is typed.
 */
public class KaomojiModel extends FunContentModel {
    /**
     * Fixed per instance; selects the array, the item type, the column count and the event sender
     * name.
     */
    private final FunTypeCode mTypeCode;
    private final KaomojiEventSender mEventSender;

    public KaomojiModel(FunTypeCode typeCode) {
        mTypeCode = typeCode;
        mEventSender = new KaomojiEventSender(typeCode);
    }

    public FunTypeCode getTypeCode() {
        return mTypeCode;
    }

    private int getArrayRes() {
        switch (mTypeCode) {
            case TEXT_ART:
                return R.array.kaomoji_text_art;
            case QUOTE:
                return R.array.kaomoji_quote;
            // Any code other than TEXT_ART and QUOTE, KAOMOJI included, falls back to the kaomoji
            // array.
            default:
                return R.array.kaomoji_kaomoji;
        }
    }

    private int getItemType() {
        switch (mTypeCode) {
            case TEXT_ART:
                return FunItemModel.TYPE_TEXT_ART_TEXT;
            case QUOTE:
                return FunItemModel.TYPE_QUOTE_TEXT;
            default:
                return FunItemModel.TYPE_KAOMOJI_TEXT;
        }
    }

    private int getColumnCount() {
        // Kaomoji go three to a row; text art and quotes take the whole width.
        return mTypeCode == FunTypeCode.KAOMOJI ? 3 : 1;
    }

    @Override
    public void fetchCategories(OnFetchCategoriesFinishListener listener) {
        Resources res = AppHolder.getInstance().getContext().getResources();
        // The key is the type name lowercased, so TEXT_ART gives text_art; the tab's label is the
        // same all-texts string for every type.
        String key = mTypeCode.name().toLowerCase();
        listener.onFetchCategoryFinish(Collections.singletonList(new FunCategoryModel(
                FunCategoryModel.PresentType.TEXT, key, res.getString(R.string.fun_kaomoji_all),
                getColumnCount())));
    }

    @Override
    public void fetchItems(FunCategoryModel categoryModel, OnItemFetchedListener listener) {
        // Read from the resources on each call, so the listener is called before fetchItems
        // returns.
        String[] texts = AppHolder.getInstance().getContext().getResources().getStringArray(getArrayRes());
        List<FunItemModel> items = new ArrayList<>();
        for (final String text : texts) {
            // Each item captures its own string; getInt is not used for text items and returns -1.
            FunItemModel item = new FunItemModel(categoryModel, new FunItemModel.DataItem() {
                @Override
                public String getString() {
                    return text;
                }

                @Override
                public int getInt() {
                    return -1;
                }
            }, getItemType());
            item.setOnItemClickListener(mClickListener);
            items.add(item);
        }
        // An empty array is reported as an empty result.
        if (items.isEmpty()) {
            listener.onResultEmpty();
        } else {
            listener.onFetchFinish(items);
        }
    }

    @Override
    public void fetchRecentData(FunCategoryModel categoryModel, OnItemFetchedListener listener) {
        // There is no recent page; a recent request returns the full list.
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

    /**
     * Shared by every item. It reads mEventSender only when clicked, by which time the constructor
     * has set it, even though this initializer runs before the constructor body.
     */
    private final FunItemModel.OnItemClickListener mClickListener = new FunItemModel.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, FunItemModel item) {
            // The typed text is read from the tapped item's data.
            EventBus.getDefault().post(new FunEvent(FunEvent.EventType.KEYBOARD_CODE_TEXT, item.dataItem.getString()));
            mEventSender.sendClickEvent();
        }

        @Override
        public boolean onItemLongClick(View view, int position, FunItemModel item) {
            return false;
        }
    };

    private static class KaomojiEventSender extends EventSender {
        KaomojiEventSender(FunTypeCode typeCode) {
            // Named after the type code, so QUOTE gives keyboard_quote, matching the category key.
            super("keyboard_" + typeCode.name().toLowerCase());
        }

        void sendClickEvent() {
            send("send");
        }
    }
}
