package com.bralerix.ui.themedetailpop;

import android.app.Application;
import android.content.Intent;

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
    private Theme pendingTheme;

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
        if (!isEnabled() || !recommend || pendingTheme != null) {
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
                                pendingTheme = theme;
                                return;
                            }
                        }
                    }
                });
    }

    /** A theme is waiting to be shown and the home screen has initialised the manager. */
    public boolean isReady() {
        return initialized && pendingTheme != null;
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
        pendingTheme = null;
    }

    /** Opens the waiting theme's detail page over the home screen, handing it the theme's record. */
    public void showDetail(Application application, String source) {
        if (pendingTheme == null) {
            return;
        }
        Intent intent = ThemeContentActivity.Companion.newThemeIntent(application, pendingTheme, source);
        pendingTheme = null;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
        showing = true;
    }

    /** Forgets the waiting theme and the shown state, when the home screen goes away. */
    public void release() {
        showing = false;
        recommend = false;
        initialized = false;
        pendingTheme = null;
    }
}
