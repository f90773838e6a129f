package com.bralerix.ui.fragment;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * My downloads: emoji styles. Emoji here come with the app and nothing downloads emoji styles, so
 * the page shows its empty text.
 */
public class EmojiManagementFragment extends ManagementListFragment {

    @Override
    protected List<LocalItem> loadItems(Context context) {
        return new ArrayList<>();
    }

    @Override
    public String getPageName() {
        return "download_emoji";
    }
}
