package ei;

import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Emoji checks on text and fitting a text view's text into a width.
 */
public final class EmojiUtils {
    private EmojiUtils() {
    }

    /** Whether the code point is an emoji (pictographs, symbols, flags, dingbats). */
    public static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2300 && cp <= 0x23FF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || cp == 0x00A9 || cp == 0x00AE || cp == 0x203C || cp == 0x2049
                || cp == 0x2122 || cp == 0x2139 || (cp >= 0x2194 && cp <= 0x21AA)
                || cp == 0x3030 || cp == 0x303D || cp == 0x3297 || cp == 0x3299;
    }

    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (isEmoji(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    /** Whether the word starts with an emoji. */
    public static boolean isEmojiWord(String word) {
        return !TextUtils.isEmpty(word) && isEmoji(word.codePointAt(0));
    }

    /**
     * The horizontal scale that fits the view's text into width pixels: 1 when it fits, less when
     * it is wider (never below 0.5).
     */
    public static float fitTextScale(TextView view, int width) {
        CharSequence text = view.getText();
        if (TextUtils.isEmpty(text) || width <= 0) {
            return 1.0f;
        }
        TextPaint paint = view.getPaint();
        float saved = paint.getTextScaleX();
        paint.setTextScaleX(1.0f);
        float textWidth = paint.measureText(text, 0, text.length());
        paint.setTextScaleX(saved);
        if (textWidth <= width) {
            return 1.0f;
        }
        return Math.max(0.5f, width / textWidth);
    }
}
