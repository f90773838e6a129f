package com.bralerix.inputmethod.keyboard.ui.model.fun;

import android.content.Context;

import com.bralerix.application.AppHolder;
import com.bralerix.model.Sticker2;

import java.util.ArrayList;
import java.util.List;

import ti.StickerManager;

/**
 * The sticker groups saved on the device as fun categories, each tab labelled with the group's
 * name. Shared by the sticker and GIF panels, which take the groups of their kind.
 */
final class LocalStickerGroups {

    private LocalStickerGroups() {
    }

    static List<FunCategoryModel> categories(boolean gif, int columnCount) {
        Context context = AppHolder.getInstance().getContext();
        List<FunCategoryModel> categories = new ArrayList<>();
        int position = 0;
        for (Sticker2.StickerGroup group : StickerManager.getInstance().loadGroups(context)) {
            if (group.isGifType() == gif) {
                categories.add(new FunCategoryModel(FunCategoryModel.PresentType.TEXT, position++,
                        group.key, group.name, columnCount));
            }
        }
        return categories;
    }
}
