package keystyle;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.TypedValue;

import theme.ThemeManager;

/**
 * Visual attributes of keys as a style or a keyboard sets them: typeface, letter and label sizes
 * and text colours. Values not set in the style stay unset, so that a later update does not
 * overwrite what an earlier one gave.
 */
public final class KeyboardStyle {
    private static final int UNSET = 0;

    // Indices into com.qisiemoji.inputmethod.R.styleable.n1.
    private static final int TYPEFACE_STYLE = 0;
    private static final int LETTER_SIZE = 1;
    private static final int LABEL_SIZE = 2;
    private static final int HINT_LETTER_RATIO = 3;
    private static final int TEXT_COLOR = 4;
    private static final int TEXT_INACTIVATED_COLOR = 5;
    private static final int FUNCTIONAL_TEXT_COLOR = 6;
    private static final int HINT_LETTER_COLOR = 7;

    public Typeface mTypeface;
    /** Absolute size in pixels, or 0 when the size is a ratio of the key height. */
    public final int mLetterSize;
    public final float mLetterRatio;
    public final int mLabelSize;
    public final float mLabelRatio;
    public final float mHintLetterRatio;
    public final int mTextColor;
    public final int mTextInactivatedColor;
    public final int mFunctionalTextColor;
    public final int mHintLetterColor;

    /**
     * Returns null when the array holds none of the attributes.
     */
    public static KeyboardStyle newInstance(TypedArray a) {
        return a.getIndexCount() > 0 ? new KeyboardStyle(a) : null;
    }

    private KeyboardStyle(TypedArray a) {
        if (a.hasValue(TYPEFACE_STYLE)) {
            mTypeface = Typeface.defaultFromStyle(a.getInt(TYPEFACE_STYLE, Typeface.NORMAL));
        }
        mLetterSize = getDimension(a, LETTER_SIZE);
        mLetterRatio = getRatio(a, LETTER_SIZE);
        mLabelSize = getDimension(a, LABEL_SIZE);
        mLabelRatio = getRatio(a, LABEL_SIZE);
        mHintLetterRatio = a.getFloat(HINT_LETTER_RATIO, UNSET);
        // the theme's colours of the style's resource names, else the style's
        ThemeManager theme = ThemeManager.getInstance();
        mTextColor = theme.getStyledColor(a, TEXT_COLOR, UNSET);
        mTextInactivatedColor = theme.getStyledColor(a, TEXT_INACTIVATED_COLOR, UNSET);
        mFunctionalTextColor = theme.getStyledColor(a, FUNCTIONAL_TEXT_COLOR, UNSET);
        mHintLetterColor = theme.getStyledColor(a, HINT_LETTER_COLOR, UNSET);
    }

    private static int getDimension(TypedArray a, int index) {
        TypedValue value = a.peekValue(index);
        if (value == null || value.type != TypedValue.TYPE_DIMENSION) {
            return UNSET;
        }
        return a.getDimensionPixelSize(index, UNSET);
    }

    private static float getRatio(TypedArray a, int index) {
        TypedValue value = a.peekValue(index);
        if (value == null || value.type != TypedValue.TYPE_FRACTION) {
            return UNSET;
        }
        return a.getFraction(index, 1, 1, UNSET);
    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
    }
}
