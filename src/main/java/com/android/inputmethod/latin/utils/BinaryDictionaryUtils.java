/*
 * Wraps native dictionary routines and renames dictionary files or directories on disk. The static
 * initializer loads the native library before any native method can run. calcNormalizedScore
 * passes both strings to the native scorer as code point arrays.
 */
package com.android.inputmethod.latin.utils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import h0.CodePointUtils;

public final class BinaryDictionaryUtils {

    static {
        JniUtils.loadNativeLibrary();
    }

    private static native float calcNormalizedScoreKikaNative(int[] before, int[] after, int score);

    private static native int setCurrentTimeForTestKikaNative(int currentTime);

    private static native boolean createEmptyDictFileKikaNative(String filePath, long dictVersion, String locale, String[] attributeKeys, String[] attributeValues);

    public static float calcNormalizedScore(String before, String after, int score) {
        return calcNormalizedScoreKikaNative(CodePointUtils.toCodePointArray(before), CodePointUtils.toCodePointArray(after), score);
    }

    public static boolean renameDictionaryFile(final File src, final File dest) {
        if (src.isFile()) {
            return src.renameTo(dest);
        }
        if (src.isDirectory()) {
            final String srcName = src.getName();
            final String destName = dest.getName();
            // An existing destination makes the method return false before anything is renamed.
            if (dest.exists()) {
                return false;
            }
            // Rename the files inside the directory first, then the directory itself
            File[] listFiles;
            // Only regular files directly inside the directory are renamed, and they stay in the
            // source directory. Subdirectories are left as they are.
            for (int length = (listFiles = src.listFiles()).length, i = 0; i < length; ++i) {
                final File file = listFiles[i];
                if (file.isFile()) {
                    // Replaces the first literal occurrence of the directory name in each file
                    // name. With src main_en and dest main_fr, main_en.dict becomes main_fr.dict.
                    final String replaceFirst = file.getName().replaceFirst(Pattern.quote(srcName), Matcher.quoteReplacement(destName));
                    // A failure returns false at once, and files already renamed keep their new
                    // names.
                    if (!file.renameTo(new File(src, replaceFirst))) {
                        return false;
                    }
                }
            }
            return src.renameTo(dest);
        }
        return false;
    }
}
