/*
 * Holds, in one shared instance, the hand mode that init reads from preferences, plus session
 * values set from outside: the last mode, language, orientation, window visibility and timestamps.
 * Until init runs, getMode reads 0. The mode is only read from preferences here, never written
 * back.
 */
package onehand;

import android.content.Context;

import utils.PreferenceUtils;

/**
 * The keyboard's hand mode (0 normal, 1 floating, 2 one-handed) and times of the current input
 * session.
 */
public class OneHandConfig {
    private static final String PREF_MODE = "pref_one_hand_mode";
    private static final OneHandConfig sInstance = new OneHandConfig();

    private volatile int mMode;
    private int mLastMode;
    private String mLanguage = "";
    private long mCreateTime;
    private long mInputViewCreateStart;
    private long mStartInputTime;
    private boolean mWindowShown;
    private int mOrientation;

    public static OneHandConfig getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mMode = PreferenceUtils.getInt(context, PREF_MODE, 0);
        // Orientation starts from the context's configuration and changes afterwards only through
        // setOrientation.
        mOrientation = context.getResources().getConfiguration().orientation;
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Returns the same field as getMode; the value stored by setLastMode is not consulted.
     */
    public int getCurrentMode() {
        return mMode;
    }

    public void setLastMode(int mode) {
        mLastMode = mode;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String language) {
        // Null is stored as the empty string, so getLanguage never returns null.
        mLanguage = language != null ? language : "";
    }

    public void setCreateTime(long time) {
        mCreateTime = time;
    }

    public long getInputViewCreateStart() {
        return mInputViewCreateStart;
    }

    public void setInputViewCreateStart(long time) {
        mInputViewCreateStart = time;
    }

    public void setStartInputTime(long time) {
        mStartInputTime = time;
    }

    public void setWindowShown(boolean shown) {
        mWindowShown = shown;
    }

    /** The screen orientation the keyboard was last laid out for. */
    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }
}
