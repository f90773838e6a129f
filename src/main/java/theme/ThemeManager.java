package theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.bralerix.application.AppHolder;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.InputRootView;
import com.bralerix.modularization.Theme;

import helper.InputStateHelper;
import utils.PreferenceUtils;
import utils.ThemeFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oi.CustomTheme;
import ri.ThemePack;

/**
 * The Theme module: knows the selected keyboard theme and its font.
 */
public class ThemeManager extends Theme {
    private static final String PREF_CURRENT_THEME = "pref_current_theme";
    private static final String DEFAULT_THEME = "default";
    private static final ThemeManager sInstance = new ThemeManager();

    private volatile String mCurrentThemeName = DEFAULT_THEME;
    private volatile Typeface mThemeTypeface;
    private volatile Theme2 mCurrentTheme;

    public static ThemeManager getInstance() {
        return sInstance;
    }

    @Override
    public void init() {
        init(AppHolder.getInstance().getContext());
    }

    public void init(Context context) {
        mCurrentThemeName = PreferenceUtils.getString(context, PREF_CURRENT_THEME, DEFAULT_THEME);
        mCurrentTheme = null;
        redrawInputView();
    }

    /** The selected theme, from its source (see getThemeById); built on first use after init. */
    public Theme2 getCurrentTheme() {
        Theme2 theme = mCurrentTheme;
        if (theme == null) {
            theme = getThemeById(mCurrentThemeName);
            if (theme == null) {
                theme = getThemeById(DEFAULT_THEME);
            }
            if (theme == null) {
                // no app context yet: the plain theme, built again once there is one
                return new Theme2(DEFAULT_THEME, Theme2.TYPE_DEFAULT);
            }
            mCurrentTheme = theme;
        }
        return theme;
    }

    /** The keyboard's input view, when one is shown, takes the selected theme's look (on the main thread). */
    private void redrawInputView() {
        Handler handler = AppHolder.getInstance().getHandler();
        if (handler != null) {
            handler.post(() -> {
                View input = InputStateHelper.getInputView();
                if (input instanceof InputRootView) {
                    ((InputRootView) input).refreshTheme();
                }
            });
        }
    }

    /** Whether this theme is the selected one (same name and type). */
    public boolean isSelectedTheme(Theme2 theme) {
        Theme2 current = getCurrentTheme();
        return theme != null && theme.getType() == current.getType()
                && theme.getName() != null && theme.getName().equals(current.getName());
    }

    /** Reads the selected theme again (after it changed while the keyboard was shown). */
    public void reload(Context context) {
        Theme2 old = mCurrentTheme;
        if (old != null && old.hasSound()) {
            old.releaseSound();
        }
        init(context);
    }

    public Drawable getDrawable(String name) {
        return getCurrentTheme().getDrawable(name);
    }

    public Uri getUri(String name) {
        return getCurrentTheme().getUri(name);
    }

    /** Reads the selected theme again; done, when not null, runs on the main thread afterwards. */
    public void refresh(Runnable done) {
        init(AppHolder.getInstance().getContext());
        if (done != null) {
            AppHolder.getInstance().getHandler().post(done);
        }
    }

    @Override
    public Typeface getThemeFontType() {
        return mThemeTypeface;
    }

    @Override
    public void setThemeFontType(Typeface typeface) {
        mThemeTypeface = typeface;
    }

    /** Theme packages installed on the device, read from the package manager on each call. */
    public List<ThemePack> getPackThemes() {
        List<ThemePack> packs = new ArrayList<>();
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            return packs;
        }
        PackageManager pm = context.getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            if (!ThemeUtils.isThemePackage(info.packageName) || info.applicationInfo == null) {
                continue;
            }
            ApplicationInfo app = info.applicationInfo;
            String preview = "android.resource://" + info.packageName + "/" + app.icon;
            packs.add(new ThemePack(info.packageName, app.sourceDir, preview, info.packageName,
                    String.valueOf(pm.getApplicationLabel(app))));
        }
        return packs;
    }

    /** Whether a theme package with this package name is installed. */
    public boolean hasTheme(String packageName) {
        for (ThemePack pack : getPackThemes()) {
            if (pack.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /** Themes the user made: one folder each under custom_themes, named by its key, holding &lt;key&gt;_prev.jpg. */
    public List<CustomTheme> getCustomThemes() {
        List<CustomTheme> themes = new ArrayList<>();
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            return themes;
        }
        File[] folders = ThemeFileUtils.getDirectory(context, "custom_themes").listFiles();
        if (folders == null) {
            return themes;
        }
        for (File folder : folders) {
            File preview = new File(folder, folder.getName() + "_prev.jpg");
            if (folder.isDirectory() && preview.isFile()) {
                themes.add(new CustomTheme(folder.getName(), preview.getAbsolutePath()));
            }
        }
        return themes;
    }

    /**
     * The theme whose id is given: "default" (this app's own resources), an installed theme
     * package's package name (its resources, through the package's context), or a custom theme's
     * key (its folder); null when there is none.
     */
    public Theme2 getThemeById(String id) {
        Context context = AppHolder.getInstance().getContext();
        if (id == null || context == null) {
            return null;
        }
        if (DEFAULT_THEME.equals(id)) {
            return new Theme2(id, Theme2.TYPE_DEFAULT).from(context.getResources(), context.getPackageName());
        }
        if (hasTheme(id)) {
            return getPackTheme(context, id);
        }
        for (CustomTheme theme : getCustomThemes()) {
            if (id.equals(theme.getKey())) {
                return new customtheme.CustomTheme(id).from(new File(theme.getPreviewPath()));
            }
        }
        return null;
    }

    /** The installed theme package's theme, its looks read through the package's context; null when it can't be read. */
    private Theme2 getPackTheme(Context context, String packageName) {
        try {
            Context packageContext = context.createPackageContext(packageName, 0);
            Theme2 theme = new Theme2(packageName, Theme2.TYPE_DEFAULT)
                    .from(packageContext.getResources(), packageName);
            PackageManager pm = context.getPackageManager();
            theme.setLabel(String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0))));
            return theme;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The installed theme package whose name or shown name is given; null when there is none. */
    public Theme2 getThemeByName(String name) {
        if (name == null) {
            return null;
        }
        for (ThemePack pack : getPackThemes()) {
            if (name.equals(pack.getName()) || name.equals(pack.getDisplayName())) {
                return getPackTheme(AppHolder.getInstance().getContext(), pack.getPackageName());
            }
        }
        return null;
    }

    /**
     * Makes theme the selected theme and stores it; fromTryout tells that it was chosen for a
     * try-out screen, which selects it the same way.
     */
    public void applyTheme(Theme2 theme, boolean fromTryout) {
        if (theme == null) {
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        Theme2 old = mCurrentTheme;
        if (old != null && old != theme && old.hasSound()) {
            old.releaseSound();
        }
        mCurrentThemeName = theme.getName();
        mCurrentTheme = theme;
        if (context != null) {
            PreferenceUtils.putString(context, PREF_CURRENT_THEME, theme.getName());
        }
        redrawInputView();
    }

    /** A theme package was added or removed; removing the selected theme's package selects the default. */
    public void OnAPKChanged(String action, String packageName) {
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && packageName != null
                && packageName.equals(mCurrentThemeName)) {
            Context context = AppHolder.getInstance().getContext();
            PreferenceUtils.putString(context, PREF_CURRENT_THEME, DEFAULT_THEME);
            reload(context);
        }
    }

    /**
     * A colour of the keyboard's look by its name (colorSuggested, funTextColor, ...): the selected
     * theme's, else the app's colour resource of that name, else defValue.
     */
    public int getThemeColor(String name, int defValue) {
        Context context = AppHolder.getInstance().getContext();
        int id = context == null || name == null ? 0
                : context.getResources().getIdentifier(name, "color", context.getPackageName());
        return getCurrentTheme().getColor(name, id == 0 ? defValue : context.getResources().getColor(id));
    }

    /**
     * A drawable of the keyboard's look by its name: the current theme's, else the app's drawable
     * resource of that name, else null.
     */
    public Drawable getThemeDrawable(String name) {
        Drawable drawable = getDrawable(name);
        Context context = AppHolder.getInstance().getContext();
        if (drawable != null || context == null || name == null) {
            return drawable;
        }
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    /** The style's drawable at index, or the selected theme's drawable of the same resource name. */
    public Drawable getStyledDrawable(TypedArray a, int index) {
        int id = a.getResourceId(index, 0);
        Drawable drawable = id == 0 ? null : getDrawable(a.getResources().getResourceEntryName(id));
        return drawable != null ? drawable : a.getDrawable(index);
    }

    /** The style's colour at index, or the selected theme's colour of the same resource name. */
    public int getStyledColor(TypedArray a, int index, int defValue) {
        int id = a.getResourceId(index, 0);
        int color = a.getColor(index, defValue);
        return id == 0 ? color : getColor(a.getResources().getResourceEntryName(id), color);
    }

    /** A colour of the keyboard's look by its name, as getThemeColor (0 when nothing has it). */
    public int getColor(String name) {
        return getThemeColor(name, 0);
    }

    /** The selected theme's colour of this name, or defValue when it has none. */
    public int getColor(String name, int defValue) {
        return getCurrentTheme().getColor(name, defValue);
    }

    /** The selected theme's type (Theme2.TYPE_*; a theme the user made is TYPE_CUSTOM). */
    public int getThemeType() {
        return getCurrentTheme().getType();
    }
}
