package jh;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.inputmethod.EditorInfo;

import com.bralerix.application.AppHolder;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import helper.InputStateHelper;
import onehand.OneHandConfig;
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
        return readInt(PREF_VIBRATION_DURATION, -1);
    }

    private static final String PREF_SHOW_STYLE_TIP = "pref_show_emoji_style_tip";
    private static final String PREF_EMOJI_POPUP = "pref_emoji_popup_enabled";
    /** Prefix of the skin tone last chosen for an emoji (0x1f3fa: none). */
    private static final String PREF_EMOJI_TONE = "pref_emoji_tone_";

    public Context getContext() {
        return AppHolder.getInstance().getContext();
    }

    /** The keyboard font chosen in the settings ("System" unless one is chosen). */
    public String getFontName() {
        return com.bralerix.modularization.Font.readFontSettingName("System");
    }

    /** The font the keys are drawn with now: the chosen one once its typeface is loaded. */
    public String getCurrentFontName() {
        return theme.ThemeManager.getInstance().getThemeFontType() == null ? "System" : getFontName();
    }

    /** The font lays emoji out itself (an emoji font). */
    public static boolean isEmojiFontLayout(String fontName) {
        return fontName != null && fontName.toLowerCase(java.util.Locale.ROOT).contains("emoji");
    }

    /** The emoji panel's style tip row is still wanted (until an emoji is typed). */
    public boolean shouldShowStyleTip() {
        return readFlag(PREF_SHOW_STYLE_TIP, true);
    }

    public void setStyleTipShown(boolean show) {
        PreferenceUtils.putBoolean(getContext(), PREF_SHOW_STYLE_TIP, show);
    }

    /** The note about the emoji popup may be shown on first emoji use. */
    public boolean isEmojiPopupEnabled() {
        return readFlag(PREF_EMOJI_POPUP, true);
    }

    /** Remembers the skin tone chosen for the emoji with this code point. */
    public static void recordEmojiUse(int code, int tone) {
        recordEmojiUseText(new String(Character.toChars(code)), tone);
    }

    /** Remembers the skin tone chosen for the emoji (0x1f3fa: the plain emoji). */
    public static void recordEmojiUseText(String emoji, int tone) {
        Context context = AppHolder.getInstance().getContext();
        if (context != null && emoji != null) {
            PreferenceUtils.putInt(context, PREF_EMOJI_TONE + emoji, tone);
        }
    }

    /**
     * For an emoji of the regular table: the skin tone last chosen for it, 0 when it takes tones
     * but none was chosen yet, 1 when it takes none.
     */
    public static int getEmojiCategory(String emoji) {
        return getEmojiType(emoji);
    }

    /** As getEmojiCategory, for any emoji text (sequences, online emoji). */
    public static int getEmojiType(String emoji) {
        if (emoji == null || !vg.EmojiViewHelper.getEmojiData().takesSkinTone(emoji)) {
            return 1;
        }
        return readInt(PREF_EMOJI_TONE + emoji, 0);
    }

    /** Fun panels keep their column count whatever the keyboard's width (off unless set). */
    public static boolean isFixedColumnMode() {
        return readFlag("pref_fun_fixed_column_mode", false);
    }


    /** Which hand the one-handed keyboard sits on: 1 right, 0 left. */
    private static final String PREF_ONE_HAND_SIDE = "pref_one_hand_side";

    /** The keyboard is in one-handed mode (hand mode 2). */
    public static boolean isOneHandMode() {
        return OneHandConfig.getInstance().getMode() == 2;
    }

    /** 1 when the one-handed keyboard sits on the right, 0 on the left. */
    public static int getOneHandSide() {
        return readInt(PREF_ONE_HAND_SIDE, 1);
    }

    private static int readInt(String key, int defValue) {
        Context context = AppHolder.getInstance().getContext();
        return context == null ? defValue : PreferenceUtils.getInt(context, key, defValue);
    }

    /** The keyboard's width now: its view's width once laid out, else the screen's. */
    public static int getKeyboardWidth(Resources res, Context context) {
        return InputStateHelper.getKeyboardWidth();
    }

    /** The keyboard's height now: its view's, else its keys', else the default height. */
    public static int getKeyboardHeight(Context context) {
        return InputStateHelper.getKeyboardHeight();
    }

    public static int getMaxKeyboardHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.ime_max_keyboard_height);
    }

    public static int getMinKeyboardHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.ime_min_keyboard_height);
    }

    /** The narrowest the floating keyboard may be made: a fraction of the screen width. */
    public static int getFloatingMinWidth(Resources res) {
        int screenWidth = res.getDisplayMetrics().widthPixels;
        return (int) res.getFraction(R.fraction.float_keyboard_min_width, screenWidth, screenWidth);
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

    /** The strip's search history as the search model stores it (JSON), an empty list at first. */
    public static String getSearchHistory() {
        Context context = AppHolder.getInstance().getContext();
        return context == null ? "[]" : PreferenceUtils.getString(context, PREF_SEARCH_HISTORY, "[]");
    }

    public static void setSearchHistory(String history) {
        Context context = AppHolder.getInstance().getContext();
        if (context != null) {
            PreferenceUtils.putString(context, PREF_SEARCH_HISTORY, history);
        }
    }
}
