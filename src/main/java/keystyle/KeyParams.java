package keystyle;

import android.graphics.Typeface;

import com.bralerix.inputmethod.keyboard.Keyboard;

/**
 * The values a key is drawn with, resolved for one keyboard: sizes in pixels and colours. Each
 * update applies only what the given style sets; ratios are taken of the keyboard's most common
 * key height.
 */
public class KeyParams {
    public Typeface mTypeface = Typeface.DEFAULT;
    public int mLetterSize;
    public int mLabelSize;
    public int mHintLetterSize;
    public int mTextColor;
    public int mTextInactivatedColor;
    public int mFunctionalTextColor;
    public int mHintLetterColor;
    public int mAlpha = 255;
    /** Width of the keyboard the sizes were resolved for. */
    public int mKeyboardWidth;

    public KeyParams() {
    }

    private KeyParams(KeyParams copyFrom) {
        mTypeface = copyFrom.mTypeface;
        mLetterSize = copyFrom.mLetterSize;
        mLabelSize = copyFrom.mLabelSize;
        mHintLetterSize = copyFrom.mHintLetterSize;
        mTextColor = copyFrom.mTextColor;
        mTextInactivatedColor = copyFrom.mTextInactivatedColor;
        mFunctionalTextColor = copyFrom.mFunctionalTextColor;
        mHintLetterColor = copyFrom.mHintLetterColor;
        mAlpha = copyFrom.mAlpha;
        mKeyboardWidth = copyFrom.mKeyboardWidth;
    }

    public void update(int keyboardWidth, KeyboardStyle style, Keyboard keyboard) {
        mKeyboardWidth = keyboardWidth;
        if (style == null) {
            return;
        }
        int keyHeight = keyboard.mMostCommonKeyHeight;
        if (style.mTypeface != null) {
            mTypeface = style.mTypeface;
        }
        mLetterSize = selectSize(style.mLetterSize, style.mLetterRatio, keyHeight, mLetterSize);
        mLabelSize = selectSize(style.mLabelSize, style.mLabelRatio, keyHeight, mLabelSize);
        if (style.mHintLetterRatio != 0) {
            mHintLetterSize = (int) (keyHeight * style.mHintLetterRatio);
        }
        mTextColor = selectColor(style.mTextColor, mTextColor);
        mTextInactivatedColor = selectColor(style.mTextInactivatedColor, mTextInactivatedColor);
        mFunctionalTextColor = selectColor(style.mFunctionalTextColor, mFunctionalTextColor);
        mHintLetterColor = selectColor(style.mHintLetterColor, mHintLetterColor);
    }

    /**
     * A copy of these params with the style applied on top; these params stay unchanged.
     */
    public KeyParams createUpdated(int keyboardWidth, KeyboardStyle style, Keyboard keyboard) {
        KeyParams params = new KeyParams(this);
        params.update(keyboardWidth, style, keyboard);
        return params;
    }

    private static int selectSize(int size, float ratio, int keyHeight, int current) {
        if (size != 0) {
            return size;
        }
        if (ratio != 0) {
            return (int) (keyHeight * ratio);
        }
        return current;
    }

    private static int selectColor(int color, int current) {
        return color != 0 ? color : current;
    }
}
