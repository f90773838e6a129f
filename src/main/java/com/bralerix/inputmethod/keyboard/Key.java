package com.bralerix.inputmethod.keyboard;

import android.graphics.drawable.Drawable;

import keyboardlayout.KeyboardParams;
import keystyle.KeyParams;
import keystyle.KeyboardStyle;
import tracking.TrackCallback;

/**
 * One key of a keyboard: its code and label, and its place. The hit area (x, y, width, height)
 * includes the gap to the next key; the drawn area leaves half of the horizontal gap on each
 * side.
 */
public class Key {
    private final int mCode;
    private final String mLabel;
    private final int mX;
    private final int mY;
    private final int mWidth;
    private final int mHeight;
    private final int mHorizontalGap;
    private final KeyboardStyle mVisualAttributes;
    private final boolean mBackgroundHidden;
    private boolean mEnabled = true;
    private boolean mPressed;
    private int mEdgeFlags;

    public static final int EDGE_LEFT = 0x01;
    public static final int EDGE_RIGHT = 0x02;
    public static final int EDGE_TOP = 0x04;
    public static final int EDGE_BOTTOM = 0x08;

    /**
     * @param visualAttributes key-specific style applied over the keyboard's, or null
     */
    public Key(String label, int code, int x, int y, int width, int height, int horizontalGap,
            KeyboardStyle visualAttributes, boolean backgroundHidden) {
        mLabel = label;
        mCode = code;
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
        mHorizontalGap = horizontalGap;
        mVisualAttributes = visualAttributes;
        mBackgroundHidden = backgroundHidden;
    }

    /**
     * A key laid out by a keyboard builder (the more-suggestions pane): label and code at a place
     * of the params' keyboard; the hint label, icon, output text and vertical gap are not drawn.
     */
    public Key(KeyboardParams params, String label, String hintLabel, int iconId, int code,
            String outputText, int x, int y, int width, int height, int horizontalGap,
            int verticalGap, KeyboardStyle visualAttributes) {
        this(label, code, x, y, width, height, horizontalGap, visualAttributes, false);
    }

    /** A key without label or code: a spacer or a drawn piece of the keyboard. */
    public static class Base extends Key {
        public Base(KeyboardParams params, int x, int y, int width, int height) {
            super(null, 0, x, y, width, height, 0, null, true);
        }

        /** The drawable shown for the key, or null. */
        public Drawable getIcon(TrackCallback callback, int state, KeyParams keyParams) {
            return null;
        }
    }

    public void markLeftEdge(KeyboardParams params) {
        mEdgeFlags |= EDGE_LEFT;
    }

    public void markRightEdge(KeyboardParams params) {
        mEdgeFlags |= EDGE_RIGHT;
    }

    public void markTopEdge(KeyboardParams params) {
        mEdgeFlags |= EDGE_TOP;
    }

    public void markBottomEdge(KeyboardParams params) {
        mEdgeFlags |= EDGE_BOTTOM;
    }

    /** Which edges of its keyboard the key lies on (EDGE_* bits). */
    public int getEdgeFlags() {
        return mEdgeFlags;
    }

    public int getCode() {
        return mCode;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getDrawX() {
        return mX + mHorizontalGap / 2;
    }

    public int getDrawWidth() {
        return mWidth - mHorizontalGap;
    }

    public KeyboardStyle getVisualAttributes() {
        return mVisualAttributes;
    }

    public boolean isBackgroundHidden() {
        return mBackgroundHidden;
    }

    /**
     * Negative codes are function keys (shift -1, delete -5, emoji -7, ...).
     */
    public boolean isFunctional() {
        return mCode < 0;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isPressed() {
        return mPressed;
    }

    public void onPressed() {
        mPressed = true;
    }

    public void onReleased() {
        mPressed = false;
    }

    /**
     * True when the point (keyboard coordinates) lies in the hit area; the right and bottom
     * edges belong to the next key.
     */
    public boolean isOnKey(int x, int y) {
        return x >= mX && x < mX + mWidth && y >= mY && y < mY + mHeight;
    }

    /**
     * Squared distance from the point to the nearest edge of the hit area, 0 inside it.
     */
    public int squaredDistanceToEdge(int x, int y) {
        int right = mX + mWidth - 1;
        int bottom = mY + mHeight - 1;
        int edgeX = x < mX ? mX : Math.min(x, right);
        int edgeY = y < mY ? mY : Math.min(y, bottom);
        int dx = x - edgeX;
        int dy = y - edgeY;
        return dx * dx + dy * dy;
    }

    @Override
    public String toString() {
        return (mLabel != null ? mLabel : String.valueOf(mCode)) + "@" + mX + "," + mY + "/"
                + mWidth + "x" + mHeight;
    }
}
