package com.android.inputmethod.latin;

import jh.KeyboardSizeUtils;

/**
 * Static helpers that test key codes, turn them into readable names for logs, and build emoji
 * resource names whose prefix depends on the compound-mark setting.
 */
public final class KeyCodeUtils {
    public static boolean isPrintableCode(int code) {
        // True from the space character (0x20) upward, so controls like tab (9) and enter (10) and
        // all negative function codes are not printable.
        return code >= 0x20;
    }

    public static boolean isValidCode(int code) {
        // Negative codes are the keyboard's function keys, so only zero and above count as valid.
        return code >= 0;
    }

    public static String keyCodeName(int code) {
        switch (code) {
            case -5:
                return "delete";
            case 9:
                return "tab";
            case 10:
                return "enter";
            case -2:
                return "capslock";
            case -1:
                return "shift";
            case -3:
                return "symbol";
            case -6:
                return "settings";
            case -12:
                return "shiftEnter";
            case -10:
                return "languageSwitch";
            case -7:
                return "shortcut";
            case -8:
                return "actionNext";
            case -11:
                return "emoji";
            case -25:
                return "numberGrid";
            case -26:
                return "number";
            case -4:
                return "text";
            case -13:
                return "unspec";
            case -9:
                return "actionPrevious";
            default:
                if (code < ' ') {
                    return String.format("'\\u%02x'", code);
                } else {
                    if (code < 256) {
                        return String.format("'%c'", code);
                    }
                    return String.format("'\\u%04x'", code);
                }
        }
    }

    // 构造emoji名称
    public static String emojiName(int code, String compoundMark) {
        StringBuilder sb;
        // The "emoji_u" prefix is used when useUnicodeEmojiName is true for the given mark;
        // otherwise the prefix is "emoji_".
        String prefix = KeyboardSizeUtils.useUnicodeEmojiName(compoundMark) ? "emoji_u" : "emoji_";
        // Below 0x20 the code goes in as two hex digits, up to 0x9f as the character itself, and
        // above that as at least four hex digits, e.g. 0x263a gives "263a".
        if (code < 0x20) {
            sb = new StringBuilder()
                    .append(prefix).append(String.format("%02x", code));
        } else if (code < 0xa0) {
            sb = new StringBuilder()
                    .append(prefix).append(String.format("%c", code));
        } else {
            sb = new StringBuilder()
                    .append(prefix).append(String.format("%04x", code));
        }
        return sb.toString();
    }

    public static String emojiCodeName(String code, String compoundMark) {
        // 把code中逗号替换为下划线
        if (code != null) {
            // Commas become underscores, e.g. "1f44d,1f3fb" gives "emoji_1f44d_1f3fb" or, with the
            // unicode naming, "emoji_u1f44d_1f3fb". A null code is appended as the text "null".
            code = code.replace(",", "_");
        }
        StringBuilder sb;
        if (KeyboardSizeUtils.useUnicodeEmojiName(compoundMark)) {
            sb = new StringBuilder()
                    .append("emoji_").append('u').append(code);
        } else {
            sb = new StringBuilder()
                    .append("emoji_").append(code);
        }
        return sb.toString();
    }

    // 特殊构造方法：因为组合字符，在这里分割，特殊处理，拼接emoji名字
    public static String emojiCodeWithSplit(String code, String compoundMark,
                                            int position, int codesSize) {
        StringBuilder sb = new StringBuilder();
        sb.append("emoji_");
        if (KeyboardSizeUtils.useUnicodeEmojiName(compoundMark)) {
            sb.append('u');
        }
        // Each char is encoded with the same three ranges as emojiName and followed by an
        // underscore; code must not be null.
        char[] codesChar = code.toCharArray();
        String colCodeStr;
        int index = 0;
        for (char chr : codesChar) {
            if (chr < 0x20) {
                colCodeStr = String.format("%02x", (int) chr);
            } else if (chr < 0xa0) {
                colCodeStr = String.format("%c", (int) chr);
            } else {
                colCodeStr = String.format("%04x", (int) chr);
            }
            sb.append(colCodeStr).append("_");
            // The hex position goes after the char at zero-based index codesSize, e.g. code "ab",
            // codesSize 0, position 1 gives "emoji_a_1_b" once the trailing underscore is cut; if
            // codesSize is not below the length, no position is added.
            if (index == codesSize) {
                sb.append(Integer.toHexString(position)).append("_");
            }
            index++;
        }
        // 最后一个是否是下划线？ 如果是，截掉！
        code = sb.toString();
        return code.endsWith("_") ? code.substring(0, code.length() - 1) : code;
    }

    public static String emojiPrefixedName(String catName, String compoundMark) {
        StringBuilder sb;
        // catName is appended unchanged after the prefix, with no comma replacement.
        if (KeyboardSizeUtils.useUnicodeEmojiName(compoundMark)) {
            sb = new StringBuilder()
                    .append("emoji_").append('u').append(catName);
        } else {
            sb = new StringBuilder()
                    .append("emoji_").append(catName);
        }
        return sb.toString();
    }
}
