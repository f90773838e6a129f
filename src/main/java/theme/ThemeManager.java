package theme;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bralerix.application.AppHolder;
import com.bralerix.modularization.Theme;

import utils.PreferenceUtils;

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
    }

    /** The selected theme; built on first use after init. */
    public Theme2 getCurrentTheme() {
        Theme2 theme = mCurrentTheme;
        if (theme == null) {
            theme = new Theme2(mCurrentThemeName, Theme2.TYPE_DEFAULT);
            mCurrentTheme = theme;
        }
        return theme;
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
}
