package com.bralerix.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import com.bralerix.ui.ThemeContentActivity;

import ri.ThemePack;
import theme.ThemeManager;

/**
 * My downloads: the theme packages installed on the device; a tap opens a theme's detail page,
 * removing one asks to uninstall it.
 */
public class ThemeManagementFragment extends ManagementListFragment {

    @Override
    protected List<LocalItem> loadItems(Context context) {
        List<LocalItem> items = new ArrayList<>();
        for (ThemePack pack : ThemeManager.getInstance().getPackThemes()) {
            final String packageName = pack.getPackageName();
            items.add(new LocalItem(pack.getDisplayName(), () -> startActivity(
                    new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName))),
                    ThemeContentActivity.Companion.newIntent(context, getPageName(), false, pack.getDisplayName(),
                            packageName, false)));
        }
        return items;
    }

    @Override
    public String getPageName() {
        return "download_theme";
    }
}
