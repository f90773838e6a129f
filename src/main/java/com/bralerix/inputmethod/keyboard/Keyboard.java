package com.bralerix.inputmethod.keyboard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import keyboardlayout.KeyboardParams;
import keystyle.KeyboardStyle;

/**
 * A laid-out keyboard: its keys in keyboard coordinates and its size. mBaseWidth is where the
 * key area ends (occupied width minus right padding), so mBaseWidth - mLeftPadding is the width
 * of the key area.
 */
public class Keyboard {
    public final KeyboardId mId;
    public final int mOccupiedWidth;
    public final int mOccupiedHeight;
    public final int mBaseWidth;
    public final int mBaseHeight;
    public final int mLeftPadding;
    public final int mTopPadding;
    public final int mMostCommonKeyHeight;
    public final KeyboardStyle mKeyVisualAttributes;
    private final List<Key> mSortedKeys;
    /** The params a builder laid this keyboard out in; null for keyboards made from sizes. */
    public KeyboardParams params;
    /** The occupied height. */
    public final int height;

    public Keyboard(KeyboardId id, int occupiedWidth, int occupiedHeight, int leftPadding,
            int rightPadding, int topPadding, int bottomPadding, int mostCommonKeyHeight,
            KeyboardStyle keyVisualAttributes, List<Key> keys) {
        mId = id;
        mOccupiedWidth = occupiedWidth;
        mOccupiedHeight = occupiedHeight;
        mBaseWidth = occupiedWidth - rightPadding;
        mBaseHeight = occupiedHeight - bottomPadding;
        mLeftPadding = leftPadding;
        mTopPadding = topPadding;
        mMostCommonKeyHeight = mostCommonKeyHeight;
        mKeyVisualAttributes = keyVisualAttributes;
        List<Key> sorted = new ArrayList<>(keys);
        // Row by row from the top, left to right within a row.
        Collections.sort(sorted, (a, b) -> a.getY() != b.getY()
                ? Integer.compare(a.getY(), b.getY()) : Integer.compare(a.getX(), b.getX()));
        mSortedKeys = Collections.unmodifiableList(sorted);
        height = occupiedHeight;
    }

    /** A keyboard laid out by a builder: its size and keys come from the params. */
    public Keyboard(KeyboardParams params) {
        this(null, params.width, params.height, params.leftPadding, params.rightPadding,
                params.topPadding, params.bottomPadding, params.keyHeight, null, params.keys);
        this.params = params;
    }

    public List<Key> getSortedKeys() {
        return mSortedKeys;
    }

    /**
     * Whether this very key object belongs to this keyboard.
     */
    public boolean hasKey(Key key) {
        for (Key k : mSortedKeys) {
            if (k == key) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first key with the code, or null.
     */
    public Key getKey(int code) {
        for (Key key : mSortedKeys) {
            if (key.getCode() == code) {
                return key;
            }
        }
        return null;
    }
}
