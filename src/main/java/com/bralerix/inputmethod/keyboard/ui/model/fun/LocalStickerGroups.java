package com.bralerix.inputmethod.keyboard.ui.model.fun;

import android.content.Context;

import com.bralerix.application.AppHolder;
import com.bralerix.model.Sticker2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ti.StickerManager;
import utils.ThemeFileUtils;

/**
 * The sticker groups saved on the device as fun categories, and the image files downloaded for a
 * group (the sticker directory's folder named by the group's key) as items. Shared by the sticker
 * and GIF panels, which take the groups of their kind.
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
                categories.add(new FunCategoryModel(FunCategoryModel.PresentType.URL_IMAGE, position++,
                        group.key, group.icon, columnCount));
            }
        }
        return categories;
    }

    static List<FunItemModel> items(FunCategoryModel category, int itemType) {
        Context context = AppHolder.getInstance().getContext();
        List<FunItemModel> items = new ArrayList<>();
        File[] files = new File(ThemeFileUtils.getStickerDir(context), category.getKey()).listFiles();
        if (files == null) {
            return items;
        }
        Arrays.sort(files);
        for (final File file : files) {
            if (!file.isFile()) {
                continue;
            }
            items.add(new FunItemModel(category, new FunItemModel.DataItem() {
                @Override
                public String getString() {
                    return file.getPath();
                }

                @Override
                public int getInt() {
                    return -1;
                }
            }, itemType));
        }
        return items;
    }

    static void deliver(List<FunItemModel> items, FunContentModel.OnItemFetchedListener listener) {
        if (items.isEmpty()) {
            listener.onResultEmpty();
        } else {
            listener.onFetchFinish(items);
        }
    }
}
