/*
 * Loads an emoji table from a text asset, one category per line. The table is kept as two string
 * arrays plus an ordered map from category key to indexes into them. Single code point emoji get
 * indexes 0, 1, 2 and on; multi-code-point sequences get 10000 plus their place in the second
 * array. getEmoji, indexOf and createItem all translate through that split.
 */
package vg;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The emoji table, read from assets/emoji/emojis.txt: per category key its emoji in order. Single
 * code point emoji are numbered in the regular table (getEmojiStrings), sequences in the special
 * table (getSpecialStrings, numbered from 10000 on).
 */
public class EmojiData {
    public static final int SPECIAL_INDEX_BASE = 10000;
    private static final String ASSET = "emoji/emojis.txt";

    private final String[] mEmojiStrings;
    private final String[] mSpecialStrings;
    private final Map<String, List<Integer>> mCategories;
    private final Set<String> mSkinToned;

    private EmojiData(String[] emojiStrings, String[] specialStrings,
                      Map<String, List<Integer>> categories, Set<String> skinToned) {
        mEmojiStrings = emojiStrings;
        mSpecialStrings = specialStrings;
        mCategories = categories;
        mSkinToned = skinToned;
    }

    static EmojiData load(Context context) {
        List<String> regular = new ArrayList<>();
        List<String> special = new ArrayList<>();
        Map<String, List<Integer>> categories = new LinkedHashMap<>();
        Set<String> skinToned = new HashSet<>();
        // Without a context the result is an empty table. When reading fails, the lines read
        // before the failure are kept.
        if (context != null) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(ASSET), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    // A line is a category key followed by its emoji, separated by one or more
                    // spaces. A trailing "+" marks an emoji that takes skin tones and is stripped
                    // before storing.
                    String[] parts = line.split(" +");
                    List<Integer> indexes = new ArrayList<>();
                    for (int i = 1; i < parts.length; i++) {
                        String emoji = parts[i];
                        if (emoji.endsWith("+")) {
                            emoji = emoji.substring(0, emoji.length() - 1);
                            skinToned.add(emoji);
                        }
                        // Suppose a line "k A B+ CD" is read into an empty table, where A and B
                        // are single code points and CD is a two-code-point sequence. Then k gets
                        // [0, 1, 10000], and B is recorded as skin-toned.
                        if (emoji.codePointCount(0, emoji.length()) == 1) {
                            indexes.add(regular.size());
                            regular.add(emoji);
                        } else {
                            indexes.add(SPECIAL_INDEX_BASE + special.size());
                            special.add(emoji);
                        }
                    }
                    // A repeated category key replaces the earlier list, while its emoji stay in
                    // the tables.
                    categories.put(parts[0], indexes);
                }
            } catch (IOException ignored) {
                // no table: the panel shows no categories
            }
        }
        return new EmojiData(regular.toArray(new String[0]), special.toArray(new String[0]),
                categories, skinToned);
    }

    public String[] getEmojiStrings() {
        return mEmojiStrings;
    }

    public String[] getSpecialStrings() {
        return mSpecialStrings;
    }

    /** The category keys in order, each with the table indexes of its emoji. */
    public Map<String, List<Integer>> getCategories() {
        return mCategories;
    }

    /** The emoji at a table index (regular or special). */
    public String getEmoji(int index) {
        // Indexes from 10000 on address the special array; for example, 10002 is its third entry.
        if (index >= SPECIAL_INDEX_BASE) {
            return mSpecialStrings[index - SPECIAL_INDEX_BASE];
        }
        return mEmojiStrings[index];
    }

    /** The table index of an emoji, or -1. */
    public int indexOf(String emoji) {
        // Linear search, regular table first, so an emoji listed twice returns its first index.
        for (int i = 0; i < mEmojiStrings.length; i++) {
            if (mEmojiStrings[i].equals(emoji)) {
                return i;
            }
        }
        for (int i = 0; i < mSpecialStrings.length; i++) {
            if (mSpecialStrings[i].equals(emoji)) {
                return SPECIAL_INDEX_BASE + i;
            }
        }
        return -1;
    }

    public boolean takesSkinTone(String emoji) {
        return mSkinToned.contains(emoji);
    }

    /** A panel item for the emoji at a table index. */
    public EmojiItem createItem(int index) {
        String emoji = getEmoji(index);
        // A single code point is typed as its code, while a sequence gets CODE_TEXT and is typed
        // as its text. The style is 1 for skin-toned emoji and 2 otherwise.
        boolean single = emoji.codePointCount(0, emoji.length()) == 1;
        int code = single ? emoji.codePointAt(0) : EmojiItem.CODE_TEXT;
        int styleType = takesSkinTone(emoji) ? 1 : 2;
        return new EmojiItem(null, emoji, null, 0, code, emoji, index, styleType, 0, 1, 0, 0, null);
    }
}
