package ti;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

import utils.PreferenceUtils;

import com.bralerix.application.AppHolder;

/**
 * The sticker popup that offers stickers for the word being typed: its on/off setting, and the
 * run that follows one editor in one language.
 */
public class InputManager {
    private static final InputManager sInstance = new InputManager();

    /** The popup's on/off setting, kept in the preferences. */
    public static class PopupSetting {
        private static final String PREF_STICKER_POPUP = "pref_sticker_popup_enabled";

        public boolean isEnabled() {
            return PreferenceUtils.getBoolean(AppHolder.getInstance().getContext(),
                    PREF_STICKER_POPUP, true);
        }

        public void setEnabled(boolean enabled) {
            PreferenceUtils.putBoolean(AppHolder.getInstance().getContext(),
                    PREF_STICKER_POPUP, enabled);
        }
    }

    private final PopupSetting mPopupSetting = new PopupSetting();
    private EditorInfo mEditorInfo;
    private String mLanguage;
    private boolean mRunning;

    public static InputManager getInstance() {
        return sInstance;
    }

    public PopupSetting getPopupSetting() {
        return mPopupSetting;
    }

    public synchronized void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        mEditorInfo = editorInfo;
    }

    /** Starts offering stickers in the editor for the language. */
    public synchronized void start(Context context, String language) {
        mLanguage = language;
        mRunning = mPopupSetting.isEnabled();
    }

    public synchronized boolean isRunning() {
        return mRunning;
    }

    public synchronized String getLanguage() {
        return mLanguage;
    }

    public synchronized EditorInfo getEditorInfo() {
        return mEditorInfo;
    }

    /** Forgets what the last run offered; start begins afresh. */
    public synchronized void reset() {
        mRunning = false;
        mLanguage = null;
    }

    public synchronized void stop() {
        mRunning = false;
    }
}
