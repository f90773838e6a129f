package com.bralerix.emoticon.ui.fragment;

import android.content.Context;

import com.bralerix.ui.fragment.ManagementListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * My downloads: emoticon packs. The emoticons here come with the app and none are kept as
 * downloads, so the page shows its empty text.
 */
public class EmoticonManagementFragment extends ManagementListFragment {

    @Override
    protected List<LocalItem> loadItems(Context context) {
        return new ArrayList<>();
    }

    @Override
    public String getPageName() {
        return "download_textface";
    }
}
