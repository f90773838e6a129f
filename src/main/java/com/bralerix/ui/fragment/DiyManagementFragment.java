/*
 * Builds one row for each user-made theme that ThemeManager knows. Each row removes itself by
 * deleting the theme's folder under custom_themes, and a tap opens the theme's detail page tagged
 * with this page's name.
 */
package com.bralerix.ui.fragment;

import android.content.Context;

import com.bralerix.ui.ThemeContentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oi.CustomTheme;
import theme.ThemeManager;
import utils.ThemeFileUtils;

/** My downloads: the themes the user made; a tap opens a theme's detail page, removing one deletes its folder. */
public class DiyManagementFragment extends ManagementListFragment {

    @Override
    protected List<LocalItem> loadItems(Context context) {
        List<LocalItem> items = new ArrayList<>();
        for (CustomTheme theme : ThemeManager.getInstance().getCustomThemes()) {
            // The folder is resolved once for each theme when the list loads, so the remove action
            // later deletes exactly this path.
            final File folder = new File(ThemeFileUtils.getDirectory(context, "custom_themes"), theme.getKey());
            items.add(new LocalItem(theme.getKey(), () -> ThemeFileUtils.delete(folder),
                    ThemeContentActivity.Companion.newIntent(context, getPageName(), false, theme.getKey(),
                            null, false)));
        }
        return items;
    }

    @Override
    public String getPageName() {
        return "download_diy";
    }
}
