package vg;

import android.content.res.Resources;

import com.bralerix.inputmethod.keyboard.Key;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunItemModel;

/**
 * One emoji of the emoji panel, typed like a key: a single code point goes out as its code, a
 * sequence (flags, joined emoji) as text with the code -4. The index is its place in the emoji
 * table (EmojiData; sequences from 10000 on). An item may instead be a line of text (a tip, from
 * a string resource) or an online emoji shown by its image.
 */
public class EmojiItem extends Key implements FunItemModel.DataItem {
    public static final int CODE_TEXT = -4;

    /** 0: an image emoji; 1: takes skin tones; 2: plain text emoji; 4: a tip; 7: online. */
    public int styleType;

    private final String[] mImageUrls;
    private final String mEmoji;
    private final String mImageUrl;
    private final String mRawText;
    private final int mIndex;
    private final int mStyleFlag;
    private final boolean mFontStyle;
    private final boolean mOnline;
    private final int mImageResId;
    private final String mText;

    /**
     * @param imageUrls  an online emoji's images per skin tone (after its base image), or null
     * @param emoji      the emoji's text
     * @param imageUrl   an online emoji's base image, or null
     * @param textResId  for a text line (a tip): its string, else 0
     * @param code       the code typed: the emoji's code point, or -4 for text
     * @param rawText    the text typed for the code -4
     * @param index      the place in the emoji table
     * @param styleType  see {@link #styleType}
     * @param styleFlag  0: shown as text, else as its image
     * @param fontStyle  1: drawn with the keyboard's emoji font
     * @param online     1: an online emoji
     * @param imageResId the emoji's image, or 0
     */
    public EmojiItem(String[] imageUrls, String emoji, String imageUrl, int textResId, int code,
                     String rawText, int index, int styleType, int styleFlag, int fontStyle,
                     int online, int imageResId, Resources res) {
        super(emoji, code, 0, 0, 0, 0, 0, null, false);
        mImageUrls = imageUrls == null ? new String[0] : imageUrls;
        mEmoji = emoji;
        mImageUrl = imageUrl;
        mRawText = rawText;
        mIndex = index;
        this.styleType = styleType;
        mStyleFlag = styleFlag;
        mFontStyle = fontStyle != 0;
        mOnline = online != 0;
        mImageResId = imageResId;
        mText = textResId != 0 && res != null ? res.getString(textResId) : null;
    }

    public String getEmoji() {
        return mEmoji;
    }

    public String getRawText() {
        return mRawText;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String[] getImageUrls() {
        return mImageUrls;
    }

    public boolean isOnline() {
        return mOnline;
    }

    public boolean isFontStyle() {
        return mFontStyle;
    }

    public int getStyleFlag() {
        return mStyleFlag;
    }

    /** What the panel shows: the text line, an online emoji's image URL, or the emoji. */
    @Override
    public String getString() {
        if (mText != null) {
            return mText;
        }
        if (mOnline && mImageUrl != null) {
            return mImageUrl;
        }
        return mEmoji;
    }

    /** The emoji's image resource, or 0. */
    @Override
    public int getInt() {
        return mImageResId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EmojiItem)) {
            return false;
        }
        EmojiItem other = (EmojiItem) o;
        return mIndex == other.mIndex && styleType == other.styleType
                && (mEmoji == null ? other.mEmoji == null : mEmoji.equals(other.mEmoji));
    }

    @Override
    public int hashCode() {
        return (mEmoji == null ? 0 : mEmoji.hashCode()) * 31 + mIndex;
    }
}
