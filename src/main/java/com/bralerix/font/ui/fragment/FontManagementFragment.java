package com.bralerix.font.ui.fragment;

import android.content.Context;

import com.bralerix.ui.MyDownloadsActivity;
import com.bralerix.ui.fragment.ManagementListFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import utils.ThemeFileUtils;

/**
 * My downloads: the font files kept in the app's font folder; removing one deletes the file and
 * asks the keyboard to reload its font when My downloads closes.
 */
public class FontManagementFragment extends ManagementListFragment {

    @Override
    protected List<LocalItem> loadItems(Context context) {
        List<LocalItem> items = new ArrayList<>();
        File[] files = ThemeFileUtils.getFontDir(context).listFiles();
        if (files == null) {
            return items;
        }
        for (final File file : files) {
            if (!file.isFile()) {
                continue;
            }
            items.add(new LocalItem(file.getName(), () -> {
                ThemeFileUtils.delete(file);
                if (getActivity() instanceof MyDownloadsActivity) {
                    ((MyDownloadsActivity) getActivity()).setFontChange(true);
                }
            }));
        }
        return items;
    }

    @Override
    public String getPageName() {
        return "download_font";
    }
}
