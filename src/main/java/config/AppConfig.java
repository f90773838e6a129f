package config;

import android.content.Context;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import com.bralerix.application.AppHolder;

import utils.PreferenceUtils;
import va.RemoteConfig;

/**
 * The keyboard's app-wide settings: float mode and the floating keyboard's place, whether the
 * fullscreen (extract) editor may show for the current editor, and features the remote config
 * turns off.
 */
public class AppConfig {
    private static final String PREF_FLOAT_MODE = "pref_float_mode_enabled";
    private static final String PREF_FLOAT_BOTTOM_OFFSET = "pref_float_bottom_offset";
    private static final String PREF_BOTTOM_OFFSET = "pref_keyboard_bottom_offset";
    private static final AppConfig sInstance = new AppConfig();

    /** The user accepted the privacy policy. */
    public static volatile boolean authorized;

    private boolean mFullscreenBlocked;
    private float mLastTouchY;

    public static AppConfig getInstance() {
        return sInstance;
    }

    private static Context context() {
        return AppHolder.getInstance().getContext();
    }

    public boolean isFloatModeEnabled() {
        return PreferenceUtils.getBoolean(context(), PREF_FLOAT_MODE, false);
    }

    public void setFloatModeEnabled(boolean enabled) {
        PreferenceUtils.putBoolean(context(), PREF_FLOAT_MODE, enabled);
    }

    /** The keyboard floats now (float mode is on). */
    public boolean isFloatMode() {
        return isFloatModeEnabled();
    }

    public boolean isFloating() {
        return isFloatModeEnabled();
    }

    /** Distance of the floating keyboard from the screen bottom, in pixels. */
    public int getFloatBottomOffset() {
        return PreferenceUtils.getInt(context(), PREF_FLOAT_BOTTOM_OFFSET, 0);
    }

    /** Space kept below the docked keyboard, in pixels. */
    public int getBottomOffset() {
        return PreferenceUtils.getInt(context(), PREF_BOTTOM_OFFSET, 0);
    }

    /**
     * Drags the floating keyboard up and down by its touch bar; the offset is kept when the
     * finger lifts.
     */
    public boolean handleTouch(Context context, MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                int dy = Math.round(ev.getRawY() - mLastTouchY);
                mLastTouchY = ev.getRawY();
                int offset = Math.max(0, getFloatBottomOffset() - dy);
                PreferenceUtils.putInt(context, PREF_FLOAT_BOTTOM_OFFSET, offset);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return false;
        }
    }

    public void onStartInput(EditorInfo info, boolean restarting) {
        updateFullscreenBlock(info);
    }

    public void onStartInputView(EditorInfo info, boolean restarting) {
        updateFullscreenBlock(info);
    }

    private void updateFullscreenBlock(EditorInfo info) {
        mFullscreenBlocked = isFloatModeEnabled() || (info != null
                && (info.imeOptions & EditorInfo.IME_FLAG_NO_FULLSCREEN) != 0);
    }

    /** Float mode, or an editor asking for no fullscreen, keeps the keyboard out of fullscreen. */
    public boolean isFullscreenBlocked() {
        return mFullscreenBlocked;
    }

    private static boolean isRemoteOff(String key) {
        return "1".equals(RemoteConfig.getInstance().getString(key, "0"));
    }

    /** The strip's entry bar is turned off. */
    public boolean isDisabled() {
        return isRemoteOff("entry_disabled");
    }

    public boolean isClipboardDisabled() {
        return isRemoteOff("clipboard_disabled");
    }

    public boolean isPopupDisabled() {
        return isRemoteOff("emoji_popup_disabled");
    }

    public boolean isTipDisabled() {
        return isRemoteOff("emoji_tip_disabled");
    }
}
