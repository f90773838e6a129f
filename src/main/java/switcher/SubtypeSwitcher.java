package switcher;

import android.os.LocaleList;
import android.view.inputmethod.EditorInfo;

import java.util.Locale;

/**
 * Follows the language an editor asks for (EditorInfo.hintLocales) while it is shown; forgotten
 * when the keyboard hides.
 */
public class SubtypeSwitcher {
    private static final SubtypeSwitcher sInstance = new SubtypeSwitcher();

    private Locale mHintLocale;

    public static SubtypeSwitcher getInstance() {
        return sInstance;
    }

    public synchronized void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        LocaleList hints = editorInfo.hintLocales;
        mHintLocale = hints == null || hints.isEmpty() ? null : hints.get(0);
    }

    /** The language the current editor asked for, or null. */
    public synchronized Locale getHintLocale() {
        return mHintLocale;
    }

    public synchronized void onWindowHidden() {
        mHintLocale = null;
    }
}
