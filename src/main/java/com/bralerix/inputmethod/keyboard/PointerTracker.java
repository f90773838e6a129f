package com.bralerix.inputmethod.keyboard;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.KeyEvent;

import presenter.GesturePresenter;
import presenter.KeyboardPresenter;

/**
 * Follows one pointer (finger) over the keyboard: the key pressed on down, the key it slides to,
 * and on up the code typed, which goes to the action listener. Key repeat of a held key runs
 * through the gesture presenter; pressed-state changes and previews go to the keyboard presenter.
 */
public class PointerTracker {
    // Indices into com.qisiemoji.inputmethod.R.styleable.E1.
    private static final int TOUCH_NOISE_THRESHOLD_TIME = 11;
    private static final int TOUCH_NOISE_THRESHOLD_DISTANCE = 12;
    private static final int KEY_SELECTION_BY_DRAGGING_FINGER = 13;
    private static final int KEY_REPEAT_START_TIMEOUT = 14;
    private static final int KEY_REPEAT_INTERVAL = 15;

    private static final int CODE_DELETE = -5;

    /**
     * Set by the suggestion views when they show candidates; cleared when the next key is typed.
     */
    public static volatile boolean suggestionsShown;

    private static int sTouchNoiseThresholdTime;
    private static int sTouchNoiseThresholdDistance;
    private static boolean sKeySelectionByDraggingFinger = true;
    private static int sKeyRepeatStartTimeout = 400;
    private static int sKeyRepeatInterval = 50;
    private static int sTrackingCount;

    public final int mPointerId;
    private KeyboardPresenter mKeyboardPresenter;
    private GesturePresenter mGesturePresenter;
    private KeyboardActionListener mListener = KeyboardActionListener.EMPTY;
    private KeyDetector mKeyDetector;

    private Key mCurrentKey;
    private boolean mTracking;
    private boolean mSlid;
    private boolean mRepeated;
    private int mDownX;
    private int mDownY;
    private long mDownTime;

    public PointerTracker(int pointerId) {
        mPointerId = pointerId;
    }

    /**
     * Default touch-noise distance from the display density (about 12 dp).
     */
    public static void init(Resources res) {
        sTouchNoiseThresholdDistance = (int) (12 * res.getDisplayMetrics().density);
    }

    public static void setParameters(TypedArray a) {
        sTouchNoiseThresholdTime = a.getInt(TOUCH_NOISE_THRESHOLD_TIME, sTouchNoiseThresholdTime);
        sTouchNoiseThresholdDistance = a.getDimensionPixelSize(TOUCH_NOISE_THRESHOLD_DISTANCE,
                sTouchNoiseThresholdDistance);
        sKeySelectionByDraggingFinger = a.getBoolean(KEY_SELECTION_BY_DRAGGING_FINGER,
                sKeySelectionByDraggingFinger);
        sKeyRepeatStartTimeout = a.getInt(KEY_REPEAT_START_TIMEOUT, sKeyRepeatStartTimeout);
        sKeyRepeatInterval = a.getInt(KEY_REPEAT_INTERVAL, sKeyRepeatInterval);
    }

    /**
     * True while any pointer holds a key.
     */
    public static boolean isAnyTracking() {
        return sTrackingCount > 0;
    }

    public void setKeyboardPresenter(KeyboardPresenter presenter) {
        mKeyboardPresenter = presenter;
    }

    public void setGesturePresenter(GesturePresenter presenter) {
        mGesturePresenter = presenter;
    }

    public void setActionListener(KeyboardActionListener listener) {
        mListener = listener != null ? listener : KeyboardActionListener.EMPTY;
    }

    public void setKeyDetector(KeyDetector keyDetector) {
        mKeyDetector = keyDetector;
    }

    public Key getKey() {
        return mCurrentKey;
    }

    public boolean isTracking() {
        return mTracking;
    }

    public void onDownEvent(int x, int y, long eventTime) {
        if (mTracking) {
            onCancelEvent();
        }
        Key key = mKeyDetector == null ? null : mKeyDetector.detectHitKey(x, y);
        if (key == null || !key.isEnabled()) {
            return;
        }
        mDownX = x;
        mDownY = y;
        mDownTime = eventTime;
        mSlid = false;
        mRepeated = false;
        setTracking(true);
        pressKey(key);
        if (key.getCode() == CODE_DELETE && mGesturePresenter != null) {
            mGesturePresenter.startKeyRepeat(this, sKeyRepeatStartTimeout, sKeyRepeatInterval);
        }
    }

    public void onMoveEvent(int x, int y, long eventTime) {
        if (!mTracking || mKeyDetector == null) {
            return;
        }
        Key key = mKeyDetector.detectHitKey(x, y);
        if (key == mCurrentKey) {
            return;
        }
        if (!sKeySelectionByDraggingFinger) {
            if (key == null) {
                // Sliding off the keyboard drops the key without typing it.
                onCancelEvent();
            }
            return;
        }
        stopRepeat();
        releaseKey();
        mSlid = true;
        if (key != null && key.isEnabled()) {
            pressKey(key);
        }
    }

    /**
     * Types the held key, unless key repeat already typed it or the touch was noise (a tap
     * shorter than the noise time that moved farther than the noise distance).
     */
    public void onUpEvent(int x, int y, long eventTime) {
        if (!mTracking) {
            return;
        }
        stopRepeat();
        Key key = mCurrentKey;
        boolean noise = sTouchNoiseThresholdTime > 0
                && eventTime - mDownTime < sTouchNoiseThresholdTime
                && Math.hypot(x - mDownX, y - mDownY) > sTouchNoiseThresholdDistance;
        releaseKey();
        setTracking(false);
        if (key == null || noise) {
            return;
        }
        if (!mRepeated) {
            typeKey(key);
        }
        mListener.onCodeRelease(key.getCode(), mSlid);
    }

    public void onCancelEvent() {
        stopRepeat();
        releaseKey();
        setTracking(false);
    }

    /**
     * Types the held key once more; called by the gesture presenter while the key repeats.
     */
    public void onKeyRepeat() {
        if (mCurrentKey == null) {
            return;
        }
        mRepeated = true;
        typeKey(mCurrentKey);
    }

    private void typeKey(Key key) {
        suggestionsShown = false;
        mListener.onCodeInput(key.getCode(), key, toKeyEventCode(key.getCode()), true);
    }

    private static int toKeyEventCode(int code) {
        switch (code) {
            case CODE_DELETE:
                return KeyEvent.KEYCODE_DEL;
            case '\n':
                return KeyEvent.KEYCODE_ENTER;
            case ' ':
                return KeyEvent.KEYCODE_SPACE;
            default:
                return KeyEvent.KEYCODE_UNKNOWN;
        }
    }

    private void pressKey(Key key) {
        mCurrentKey = key;
        key.onPressed();
        if (mKeyboardPresenter != null) {
            mKeyboardPresenter.onKeyPressed(this, key);
        }
    }

    private void releaseKey() {
        Key key = mCurrentKey;
        if (key == null) {
            return;
        }
        mCurrentKey = null;
        key.onReleased();
        if (mKeyboardPresenter != null) {
            mKeyboardPresenter.onKeyReleased(this, key);
        }
    }

    private void stopRepeat() {
        if (mGesturePresenter != null) {
            mGesturePresenter.stopKeyRepeat(this);
        }
    }

    private void setTracking(boolean tracking) {
        if (mTracking == tracking) {
            return;
        }
        mTracking = tracking;
        sTrackingCount += tracking ? 1 : -1;
    }
}
