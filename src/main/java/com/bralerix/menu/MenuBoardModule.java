/*
 * Builds the menu board as a three-column grid. refresh assembles the whole list each time, in a
 * fixed order, from the theme manager plus the stored recommendations. onCreateView registers on
 * EventBus, lists once, then requests the store's themes; the ones not installed go into two
 * fields that the next refresh reads. A click closes the board, then either applies a theme or
 * starts an activity in a new task. onClose unregisters.
 */
package com.bralerix.menu;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.app.data.model.keyboard.KeyboardListItem;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.bralerix.menu.model.MenuCustomize;
import com.bralerix.menu.model.MenuFindMore;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;
import com.bralerix.ui.MyDownloadsActivity;
import com.bralerix.ui.ThemeContentActivity;
import com.bralerix.ui.adapter.MenuThemePopAdapter;
import com.zalrara.kikaguide.moduleBussiness.theme.model.Theme;
import com.zalrara.kikaguide.moduleBussiness.theme.model.ThemeList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import action.BoardAction;
import boardmodule.BoardModule;
import event.FunEvent;
import helper.InputStateHelper;
import kotlin.Unit;
import oi.CustomTheme;
import retrofit2.Response;
import ri.ThemePack;
import theme.Theme2;
import theme.ThemeManager;

/**
 * The keyboard's menu board (BoardAction.BOARD_MENU), over the keys: through MenuThemePopAdapter
 * the themes on the device (the default, the installed theme packages, the user's own themes),
 * customize, the store's themes not installed (recommended) and find more. A tap on a theme
 * applies it; customize opens the user's themes in My downloads, a recommended theme its detail
 * page, find more the store's theme page. REFRESH_MENU (packages added or removed) lists again.
 */
public class MenuBoardModule extends BoardModule {
    /**
     * Source tag passed to the find-more and theme detail intents.
     */
    private static final String SOURCE = "keyboard_menu";

    private MenuThemePopAdapter mAdapter;
    /**
     * Recommended items, appended when the store answers and kept across refreshes.
     */
    private final List<Object> mRecommended = new ArrayList<>();
    /**
     * Store themes by key, so a tapped recommended item can open its full Theme.
     */
    private final Map<String, Theme> mStoreThemes = new HashMap<>();

    @Override
    protected View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new GridLayoutManager(context, 3));
        list.setBackground(ThemeManager.getInstance().getThemeDrawable("keyboardBackground"));
        mAdapter = new MenuThemePopAdapter(item -> {
            onItemClick(context, item);
            return Unit.INSTANCE;
        });
        list.setAdapter(mAdapter);
        EventBus.getDefault().register(this);
        // The first list shows only installed themes; the store request below adds the recommended
        // ones when it answers.
        refresh();
        RequestManager.getInstance().getApiService().getCategoryThemes(null).enqueue(
                new RequestManager.ResponseCallback<ResultData<ThemeList>>() {
                    @Override
                    public void success(Response<ResultData<ThemeList>> response, ResultData<ThemeList> result) {
                        // A response with no data or no theme list adds nothing.
                        if (result.data == null || result.data.themeList == null) {
                            return;
                        }
                        for (Theme theme : result.data.themeList) {
                            // Themes whose package is already installed are skipped, since refresh
                            // lists them among the pack themes.
                            if (!ThemeManager.getInstance().hasTheme(theme.pkg_name)) {
                                mStoreThemes.put(theme.key, theme);
                                mRecommended.add(new KeyboardListItem(theme.key, theme.name, theme.preview));
                            }
                        }
                        refresh();
                    }
                });
        return list;
    }

    @Override
    public void refresh() {
        ThemeManager manager = ThemeManager.getInstance();
        List<Object> items = new ArrayList<>();
        // The default theme comes first.
        items.add(manager.getThemeById("default"));
        for (ThemePack pack : manager.getPackThemes()) {
            // Packs that the manager cannot resolve to a theme are left out.
            Theme2 theme = manager.getThemeById(pack.getPackageName());
            if (theme != null) {
                items.add(theme);
            }
        }
        items.addAll(manager.getCustomThemes());
        items.add(new MenuCustomize());
        items.addAll(mRecommended);
        items.add(new MenuFindMore());
        // The adapter gets a whole new list in order each time.
        mAdapter.submitList(items);
    }

    private void onItemClick(Context context, Object item) {
        ThemeManager manager = ThemeManager.getInstance();
        // A custom theme is resolved to its Theme2 by key, and a Theme2 is used as it is; any
        // other item has no theme.
        Theme2 theme = item instanceof CustomTheme ? manager.getThemeById(((CustomTheme) item).getKey())
                : item instanceof Theme2 ? (Theme2) item : null;
        // Customize, find more and recommended items map to intents; for example, a
        // KeyboardListItem with key k opens the detail page of mStoreThemes.get(k).
        Intent intent = item instanceof MenuCustomize ? MyDownloadsActivity.newIntent(context, "diy")
                : item instanceof MenuFindMore ? NavigationActivity.newIntent(context, SOURCE)
                        .putExtra("currentFragment", "theme")
                : item instanceof KeyboardListItem ? ThemeContentActivity.Companion.newThemeIntent(
                        context, mStoreThemes.get(((KeyboardListItem) item).key), SOURCE)
                : null;
        // An item that is neither a theme nor an action leaves the board open.
        if (theme == null && intent == null) {
            return;
        }
        // The board is closed before the theme is applied or the activity launched.
        InputStateHelper.closeBoard(BoardAction.BOARD_MENU);
        if (theme != null) {
            manager.applyTheme(theme, false);
        } else {
            // The context comes from the board's view rather than from an activity, so the
            // activity is started in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onClose() {
        // The check keeps onClose harmless when the module is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FunEvent event) {
        // Other FunEvent types are ignored.
        if (event.type == FunEvent.EventType.REFRESH_MENU) {
            refresh();
        }
    }
}
