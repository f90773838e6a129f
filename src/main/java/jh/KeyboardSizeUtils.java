package jh;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.inputmethod.EditorInfo;

import com.bralerix.application.AppHolder;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import utils.PreferenceUtils;

/**
 * The keyboard settings service (ServiceType.SERVICE_SETTING), kept in the default preferences.
 */
public class KeyboardSizeUtils {
    private static final String PREF_KEYBOARD_LAYOUT = "pref_keyboard_layout";
    private static final String PREF_NEW_USER = "pref_new_user";
    private static final String PREF_PUSH_MODE = "pref_push_mode";
    private static final String PREF_ENGINE_SWITCH = "pref_engine_switch_enabled";
    private static final String PREF_PRIMARY_ENGINE = "pref_primary_engine";
    private static final String PREF_FULLSCREEN_LANDSCAPE = "pref_fullscreen_landscape";
    /** Key sound volume in percent of the sound's full volume. */
    private static final String PREF_SOUND_VOLUME = "pref_keyboard_sound_volume";
    private static final int DEFAULT_SOUND_VOLUME = 50;
    /** The selected key sound: "Default", "Theme.Sound", a sound package or a sound pack name. */
    private static final String PREF_SOUND_NAME = "pref_keyboard_sound_name";

    private String mLastInput;
    private String mPendingInput;
    private boolean mThemeReloadPending;
    private boolean mInputViewRefreshNeeded;

    private static boolean readFlag(String key, boolean defValue) {
        Context context = AppHolder.getInstance().getContext();
        return context == null ? defValue : PreferenceUtils.getBoolean(context, key, defValue);
    }

    /** The user may switch between the two dictionary engines (off unless set). */
    public static boolean isEngineSwitchEnabled() {
        return readFlag(PREF_ENGINE_SWITCH, false);
    }

    /** With the switch on: the primary engine is chosen (the default). */
    public static boolean isPrimaryEngine() {
        return readFlag(PREF_PRIMARY_ENGINE, true);
    }

    /** Fullscreen editing is allowed only in landscape, and only while its setting is on. */
    public static boolean isFullscreenAllowed(Resources res) {
        return res != null
                && res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && readFlag(PREF_FULLSCREEN_LANDSCAPE, true);
    }

    private static String inputKey(EditorInfo info) {
        return info.packageName + "/" + info.fieldId + "/" + info.inputType + "/" + info.imeOptions;
    }

    /**
     * Whether the editor is the one the keyboard last served (same app, field and kind); it
     * becomes the last one on onNewInput.
     */
    public boolean isSameInput(EditorInfo info) {
        mPendingInput = info == null ? null : inputKey(info);
        return mPendingInput != null && mPendingInput.equals(mLastInput);
    }

    public void onNewInput() {
        mLastInput = mPendingInput;
    }

    public boolean isThemeReloadPending() {
        return mThemeReloadPending;
    }

    public void setThemeReloadPending(boolean pending) {
        mThemeReloadPending = pending;
    }

    public boolean isInputViewRefreshNeeded() {
        return mInputViewRefreshNeeded;
    }

    public void setInputViewRefreshNeeded(boolean needed) {
        mInputViewRefreshNeeded = needed;
    }
    private static final String PREF_CUSTOM_SUBTYPES = "custom_input_styles";

    public static void setKeyboardLayout(int layout) {
        PreferenceUtils.putInt(AppHolder.getInstance().getContext(), PREF_KEYBOARD_LAYOUT, layout);
    }

    public static String getSoundName(Context context, String defValue) {
        return PreferenceUtils.getString(context, PREF_SOUND_NAME, defValue);
    }

    public static void setSoundName(Context context, String name) {
        PreferenceUtils.putString(context, PREF_SOUND_NAME, name);
    }

    /** The key sound volume, 0..1. */
    public float getSoundVolume() {
        Context context = AppHolder.getInstance().getContext();
        int percent = context == null ? DEFAULT_SOUND_VOLUME
                : PreferenceUtils.getInt(context, PREF_SOUND_VOLUME, DEFAULT_SOUND_VOLUME);
        return percent / 100f;
    }

    public void setSoundVolume(float volume) {
        int percent = Math.round(Math.max(0f, Math.min(1f, volume)) * 100);
        PreferenceUtils.putInt(AppHolder.getInstance().getContext(), PREF_SOUND_VOLUME, percent);
    }

    public boolean isNewUser() {
        return PreferenceUtils.getBoolean(AppHolder.getInstance().getContext(), PREF_NEW_USER, false);
    }

    public void setNewUser(boolean newUser) {
        PreferenceUtils.putBoolean(AppHolder.getInstance().getContext(), PREF_NEW_USER, newUser);
    }

    /**
     * The stored subtypes that xml/method.xml does not declare, in SubtypeUtils' form; before any
     * is stored, the predefined ones of the resources.
     */
    public static String readSubtypes(Resources res) {
        return PreferenceUtils.getString(AppHolder.getInstance().getContext(), PREF_CUSTOM_SUBTYPES,
                res.getString(R.string.predefined_subtypes));
    }

    public static void saveSubtypes(String subtypes) {
        PreferenceUtils.putString(AppHolder.getInstance().getContext(), PREF_CUSTOM_SUBTYPES, subtypes);
    }

    public static void setRemovedSubtypes(String subtypes) {
        saveSubtypes(subtypes);
    }

    /**
     * Emoji resources are named by their code points after "emoji_u" (the unicode naming) unless
     * the emoji set brings its own compound mark.
     */
    public static boolean useUnicodeEmojiName(String compoundMark) {
        return compoundMark == null || compoundMark.isEmpty() || "u".equals(compoundMark);
    }

    /**
     * The app was opened from a push message (set by the home screen); the keyboard setup reads
     * and clears it to attribute a finished setup to the push.
     */
    public boolean isPushEnabled() {
        return PreferenceUtils.getBoolean(AppHolder.getInstance().getContext(), PREF_PUSH_MODE, false);
    }

    public void setPushEnabled(boolean enabled) {
        PreferenceUtils.putBoolean(AppHolder.getInstance().getContext(), PREF_PUSH_MODE, enabled);
    }

    public void setPushMode(boolean enabled) {
        setPushEnabled(enabled);
    }
    /** Key click sound on (off unless set). */
    private static final String PREF_SOUND_ON = "pref_keyboard_sound_on";
    /** Key vibration on (off unless set). */
    private static final String PREF_VIBRATE_ON = "pref_keyboard_vibrate_on";
    /** Key vibration length in ms; negative: the system's keyboard-tap haptic. */
    private static final String PREF_VIBRATION_DURATION = "pref_keyboard_vibration_duration";

    public boolean isSoundEnabled() {
        return readFlag(PREF_SOUND_ON, false);
    }

    public static void setSoundOn(boolean on) {
        PreferenceUtils.putBoolean(AppHolder.getInstance().getContext(), PREF_SOUND_ON, on);
    }

    public boolean isVibrateEnabled() {
        return readFlag(PREF_VIBRATE_ON, false);
    }

    public int getVibrationDuration() {
        Context context = AppHolder.getInstance().getContext();
        return context == null ? -1 : PreferenceUtils.getInt(context, PREF_VIBRATION_DURATION, -1);
    }


    static final String PREF_AUTO_CORRECTION = "pref_auto_correction";

    /** A space replaces a mistyped word with the strip's correction (on unless turned off). */
    public boolean isAutoCorrectOn() {
        return readFlag(PREF_AUTO_CORRECTION, true);
    }

    public void setAutoCorrectOn(boolean on) {
        Context context = AppHolder.getInstance().getContext();
        if (context != null) {
            PreferenceUtils.putBoolean(context, PREF_AUTO_CORRECTION, on);
        }
    }

    static final String PREF_SEARCH_HISTORY = "pref_toolbar_search_history";

    /** The strip's search history as the search model stores it (JSON), or null. */
    public static String getSearchHistory() {
        Context context = AppHolder.getInstance().getContext();
        return context == null ? null : PreferenceUtils.getString(context, PREF_SEARCH_HISTORY, null);
    }

    public static void setSearchHistory(String history) {
        Context context = AppHolder.getInstance().getContext();
        if (context != null) {
            PreferenceUtils.putString(context, PREF_SEARCH_HISTORY, history);
        }
    }
}
