package com.bralerix.inputmethod.keyboard;

/**
 * Finds the key under a point of the view. The offsets set with the keyboard turn view
 * coordinates into keyboard coordinates. A point outside every key still hits the nearest key
 * when it lies within the sensitive width and height around it.
 */
public class KeyDetector {
    private final int mSensitiveHeight;
    private final int mSensitiveWidth;
    private Keyboard mKeyboard;
    private int mCorrectionX;
    private int mCorrectionY;

    public KeyDetector(float keySensitiveHeight, float keySensitiveWidth) {
        mSensitiveHeight = (int) keySensitiveHeight;
        mSensitiveWidth = (int) keySensitiveWidth;
    }

    public void setKeyboard(Keyboard keyboard, float correctionX, float correctionY) {
        if (keyboard == null) {
            throw new NullPointerException();
        }
        mCorrectionX = (int) correctionX;
        mCorrectionY = (int) correctionY;
        mKeyboard = keyboard;
    }

    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    public int getTouchX(int x) {
        return x + mCorrectionX;
    }

    public int getTouchY(int y) {
        return y + mCorrectionY;
    }

    /**
     * The key at the view point (x, y), or null when there is no keyboard or no key near enough.
     */
    public Key detectHitKey(int x, int y) {
        if (mKeyboard == null) {
            return null;
        }
        int touchX = getTouchX(x);
        int touchY = getTouchY(y);
        Key nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (Key key : mKeyboard.getSortedKeys()) {
            if (key.isOnKey(touchX, touchY)) {
                return key;
            }
            if (touchX < key.getX() - mSensitiveWidth
                    || touchX >= key.getX() + key.getWidth() + mSensitiveWidth
                    || touchY < key.getY() - mSensitiveHeight
                    || touchY >= key.getY() + key.getHeight() + mSensitiveHeight) {
                continue;
            }
            int distance = key.squaredDistanceToEdge(touchX, touchY);
            if (distance < nearestDistance) {
                nearest = key;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /**
     * The code a letter key carries in its label: letters are laid out in lower case.
     */
    public int convertToLabelCode(int code) {
        return Character.toLowerCase(code);
    }

    /**
     * The code as the current keyboard shows it: upper case while shifted.
     */
    public int convertToDisplayCode(int code) {
        if (mKeyboard != null && mKeyboard.mId != null && mKeyboard.mId.isShifted()) {
            return Character.toUpperCase(code);
        }
        return code;
    }
}
