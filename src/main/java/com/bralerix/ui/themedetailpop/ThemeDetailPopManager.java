package com.bralerix.ui.themedetailpop;

import android.app.Application;
import android.content.Intent;

import com.bralerix.model.app.Item;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;
import com.bralerix.ui.ThemeContentActivity;
import com.zalrara.kikaguide.moduleBussiness.theme.model.Theme;
import com.zalrara.kikaguide.moduleBussiness.theme.model.ThemeList;

import retrofit2.Response;
import utils.PackageChecker;
import va.RemoteConfig;

/**
 * The theme detail pop-up over the home screen: the theme a shortcut or the launch asked for is
 * shown once the home screen is up (showDetail), or the home screen alone (showHome). Recommend
 * marks whether the home screen should recommend a theme when it opens; the pop-up is on when the
 * remote config says so.
 */
public class ThemeDetailPopManager {

    private static final ThemeDetailPopManager INSTANCE = new ThemeDetailPopManager();

    private boolean showing;
    private boolean recommend;
    private boolean initialized;
    private String pendingThemeKey;

    public static ThemeDetailPopManager getInstance() {
        return INSTANCE;
    }

    /** On when the remote config "theme_detail_pop" is "1". */
    public static boolean isEnabled() {
        return "1".equals(RemoteConfig.getInstance().getString("theme_detail_pop", "0"));
    }

    /**
     * For a home screen launched without a target page: when the pop-up is on and a theme is to
     * be recommended, loads the store's themes and keeps the first one not installed as the theme
     * to show (isReady from then on).
     */
    public void init(Application application) {
        initialized = true;
        if (!isEnabled() || !recommend || pendingThemeKey != null) {
            return;
        }
        RequestManager.getInstance().getApiService().getCategoryThemes(null)
                .enqueue(new RequestManager.ResponseCallback<ResultData<ThemeList>>() {
                    @Override
                    public void success(Response<ResultData<ThemeList>> response, ResultData<ThemeList> result) {
                        if (result == null || result.data == null || result.data.themeList == null) {
                            return;
                        }
                        for (Theme theme : result.data.themeList) {
                            if (theme.key != null && !PackageChecker.isPackageInstalled(application, theme.pkg_name)) {
                                pendingThemeKey = theme.key;
                                return;
                            }
                        }
                    }
                });
    }

    /** A theme is waiting to be shown and the home screen has initialised the manager. */
    public boolean isReady() {
        return initialized && pendingThemeKey != null;
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        showing = false;
    }

    public void showRecommend() {
        recommend = true;
    }

    public void hideRecommend() {
        recommend = false;
    }

    public boolean isRecommend() {
        return recommend;
    }

    /** The launch goes to the home screen on its own: no detail is shown over it. */
    public void showHome(Application application) {
        showing = false;
        pendingThemeKey = null;
    }

    /** Opens the waiting theme's detail page over the home screen. */
    public void showDetail(Application application, String source) {
        if (pendingThemeKey == null) {
            return;
        }
        Item item = new Item();
        item.key = pendingThemeKey;
        pendingThemeKey = null;
        Intent intent = ThemeContentActivity.Companion.newItemIntent(application, item, source, -1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
        showing = true;
    }

    /** Forgets the waiting theme and the shown state, when the home screen goes away. */
    public void release() {
        showing = false;
        recommend = false;
        initialized = false;
        pendingThemeKey = null;
    }
}
