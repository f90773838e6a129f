package ah;

import android.text.TextUtils;
import android.view.inputmethod.InputConnection;

/**
 * The editor as the suggestion strip sees it: the service's current InputConnection, and the
 * word the cursor stands in (the letters, digits and apostrophes just before it).
 */
public class InputConnectionWrapper {
    private static final int LOOK_BEHIND = 64;

    private final InputConnection mConnection;

    public InputConnectionWrapper(InputConnection connection) {
        mConnection = connection;
    }

    public InputConnection getConnection() {
        return mConnection;
    }

    public CharSequence getTextBeforeCursor(int length, int flags) {
        return mConnection == null ? null : mConnection.getTextBeforeCursor(length, flags);
    }

    /**
     * The word being typed: the word characters right before the cursor, "" after a space.
     */
    public String getComposingText() {
        return wordAtEnd(getTextBeforeCursor(LOOK_BEHIND, 0));
    }

    public String getCurrentWord() {
        return getComposingText();
    }

    /**
     * The words before the one being typed, oldest first (at most max of them).
     */
    public String[] getPreviousWords(int max) {
        CharSequence before = getTextBeforeCursor(LOOK_BEHIND * 2, 0);
        if (before == null) {
            return new String[0];
        }
        String text = before.toString();
        text = text.substring(0, text.length() - wordAtEnd(text).length()).trim();
        if (text.isEmpty()) {
            return new String[0];
        }
        String[] words = text.split("[^\\p{L}\\p{N}']+");
        int from = Math.max(0, words.length - max);
        String[] out = new String[words.length - from];
        System.arraycopy(words, from, out, 0, out.length);
        return out;
    }

    /** Replaces the word before the cursor with text. */
    public void replaceCurrentWord(String text) {
        if (mConnection == null) {
            return;
        }
        String current = getComposingText();
        mConnection.beginBatchEdit();
        if (!current.isEmpty()) {
            mConnection.deleteSurroundingText(current.length(), 0);
        }
        mConnection.commitText(text, 1);
        mConnection.endBatchEdit();
    }

    static String wordAtEnd(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        int end = text.length();
        int start = end;
        while (start > 0) {
            int c = Character.codePointBefore(text, start);
            if (Character.isLetterOrDigit(c) || c == '\'') {
                start -= Character.charCount(c);
            } else {
                break;
            }
        }
        return text.subSequence(start, end).toString();
    }
}
