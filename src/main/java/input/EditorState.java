package input;

/**
 * The editor's selection as last reported to the keyboard.
 */
public class EditorState {
    private int mSelStart = -1;
    private int mSelEnd = -1;

    public int getSelectionStart() {
        return mSelStart;
    }

    public int getSelectionEnd() {
        return mSelEnd;
    }

    void setSelection(int start, int end) {
        mSelStart = start;
        mSelEnd = end;
    }

    void reset() {
        mSelStart = -1;
        mSelEnd = -1;
    }

    /**
     * Whether the cursor is at the position: the selection starts there, and with
     * collapsedOnly also ends there. An unknown selection (never reported) counts as there.
     */
    public boolean isCursorAt(int position, boolean collapsedOnly) {
        if (mSelStart < 0) {
            return true;
        }
        return mSelStart == position && (!collapsedOnly || mSelEnd == position);
    }
}
