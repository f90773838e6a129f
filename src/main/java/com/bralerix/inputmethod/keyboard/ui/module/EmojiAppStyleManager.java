/*
 * Keeps, in one shared instance, a map from emoji code points to the image files of the chosen
 * emoji style, and builds styled text from it. preload reads the style preference and scans its
 * folder to fill the map, and clear empties it. The span builders look up each code point of a
 * text in the map. Until preload has run, or after clear, every lookup misses, and text comes out
 * only sized and coloured.
 */
package com.bralerix.inputmethod.keyboard.ui.module;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.bralerix.application.AppHolder;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import utils.PreferenceUtils;
import utils.ThemeFileUtils;

/**
 * Draws emoji in the look of another app: the chosen style (preference "pref_emoji_app_style") is
 * a folder files/emoji-styles/&lt;style&gt;/ of images named by code point in hex (1f600.png). With
 * no style chosen, or no images for it, text is shown as it is.
 */
public class EmojiAppStyleManager {
    private static final String PREF_EMOJI_APP_STYLE = "pref_emoji_app_style";
    private static final EmojiAppStyleManager sInstance = new EmojiAppStyleManager();

    /**
     * Replaced whole rather than changed in place; volatile makes a map built by preload visible
     * to threads that build text afterwards.
     */
    private volatile Map<Integer, File> mImages = Collections.emptyMap();

    public static EmojiAppStyleManager getInstance() {
        return sInstance;
    }

    /** Reads the chosen style and lists its images. */
    public void preload() {
        Context context = AppHolder.getInstance().getContext();
        String style = PreferenceUtils.getString(context, PREF_EMOJI_APP_STYLE, null);
        Map<Integer, File> images = new HashMap<>();
        // An unset or empty preference leaves the map empty, which turns styling off.
        if (style != null && !style.isEmpty()) {
            File[] files = new File(ThemeFileUtils.getDir(context, "emoji-styles"), style).listFiles();
            // listFiles gives null when the folder does not exist, which leaves the map empty.
            if (files != null) {
                for (File file : files) {
                    String name = file.getName();
                    if (!name.endsWith(".png")) {
                        continue;
                    }
                    try {
                        // The name without .png is read as hex: 1f600.png gives key 0x1F600
                        // (128512). A name such as smile.png, or a bare .png, fails to parse and
                        // is skipped.
                        images.put(Integer.parseInt(name.substring(0, name.length() - 4), 16), file);
                    } catch (NumberFormatException ignore) {
                    }
                }
            }
        }
        // The map is built locally and published in one assignment, so readers never see a
        // half-filled map.
        mImages = images;
    }

    /** Forgets the loaded style until the next preload. */
    public void clear() {
        mImages = Collections.emptyMap();
    }

    public boolean isStyleEnabled() {
        // True only when the folder gave at least one usable image; a chosen style with no images
        // counts as off.
        return !mImages.isEmpty();
    }

    public boolean isEmojiStyleEnabled() {
        return isStyleEnabled();
    }

    /**
     * text in textSize and color, each emoji of the style drawn as its image, emojiSize high.
     */
    public SpannableString createEmojiSpannable(String text, float textSize, float emojiSize, int color) {
        SpannableString spannable = new SpannableString(text);
        // AbsoluteSizeSpan(int) takes pixels, so textSize is cut down to whole pixels; the size
        // and colour spans cover the whole text.
        spannable.setSpan(new AbsoluteSizeSpan((int) textSize), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Read once, so the whole text is styled from one map even if preload or clear runs
        // meanwhile.
        Map<Integer, File> images = mImages;
        int i = 0;
        while (i < text.length()) {
            // Steps by code point, not by char. An emoji above U+FFFF takes two chars, so in "a"
            // followed by U+1F600 the emoji starts at 1 and ends at 3, and its span covers both
            // chars.
            int codePoint = text.codePointAt(i);
            int end = i + Character.charCount(codePoint);
            File image = images.get(codePoint);
            if (image != null) {
                // The image is decoded from disk on every match; a file that does not decode
                // leaves that character as text.
                Drawable drawable = BitmapDrawable.createFromPath(image.getPath());
                if (drawable != null) {
                    // Square, emojiSize pixels on each side, truncated to int.
                    drawable.setBounds(0, 0, (int) emojiSize, (int) emojiSize);
                    spannable.setSpan(new ImageSpan(drawable), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            i = end;
        }
        return spannable;
    }

    /**
     * Same result as createEmojiSpannable.
     */
    public SpannableString buildStyledText(String text, float textSize, float emojiSize, int color) {
        return createEmojiSpannable(text, textSize, emojiSize, color);
    }

    /**
     * Same result as createEmojiSpannable.
     */
    public SpannableString styleText(String text, float textSize, float emojiSize, int color) {
        return createEmojiSpannable(text, textSize, emojiSize, color);
    }

    /**
     * Same result as createEmojiSpannable.
     */
    public SpannableString applyStyle(String text, float textSize, float emojiSize, int color) {
        return createEmojiSpannable(text, textSize, emojiSize, color);
    }
}
