package ah;

import ei.EmojiUtils;

/**
 * Tells the strip's emoji words (an emoji offered for a word) apart from plain words.
 */
public class ShowLogger {
    /** Whether the word is (or starts with) an emoji rather than letters. */
    public boolean isEmojiWord(String word) {
        return EmojiUtils.isEmojiWord(word);
    }
}
