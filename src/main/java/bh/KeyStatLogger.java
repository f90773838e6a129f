package bh;

import android.content.Context;

import com.bralerix.application.AppHolder;

import utils.PreferenceUtils;

/**
 * Counts how the suggestion strip is used: taps on words and on emoji, and strips laid out with an
 * emoji next to the words. The counts are kept in the preferences.
 */
public final class KeyStatLogger {
    static final String KEY_WORD_CLICK = "stat_strip_word_click";
    static final String KEY_EMOJI_CLICK = "stat_strip_emoji_click";
    static final String KEY_EMOJI_WITH_WORDS = "stat_strip_emoji_with_words";

    private KeyStatLogger() {
    }

    public static void recordWordClick() {
        add(KEY_WORD_CLICK);
    }

    public static void recordEmojiClick() {
        add(KEY_EMOJI_CLICK);
    }

    public static void recordEmojiWithWordsStrip() {
        add(KEY_EMOJI_WITH_WORDS);
    }

    public static int getCount(String key) {
        Context context = AppHolder.getInstance().getContext();
        return context == null ? 0 : PreferenceUtils.getInt(context, key, 0);
    }

    private static void add(String key) {
        Context context = AppHolder.getInstance().getContext();
        if (context != null) {
            PreferenceUtils.putInt(context, key, PreferenceUtils.getInt(context, key, 0) + 1);
        }
    }
}
