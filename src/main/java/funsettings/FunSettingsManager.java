package funsettings;

import android.view.inputmethod.EditorInfo;

/**
 * State of the keyboard's fun panels across one showing: whether the keyboard is shown, the
 * editor it serves, and whether the web search panel is open (it is closed when the keyboard
 * hides).
 */
public class FunSettingsManager {
    private static final FunSettingsManager sInstance = new FunSettingsManager();

    private boolean mWindowShown;
    private boolean mSearchShowing;
    private EditorInfo mEditorInfo;

    public static FunSettingsManager getInstance() {
        return sInstance;
    }

    public synchronized void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        if (!restarting) {
            mSearchShowing = false;
        }
        mEditorInfo = editorInfo;
    }

    public synchronized EditorInfo getEditorInfo() {
        return mEditorInfo;
    }

    public synchronized void onWindowShown() {
        mWindowShown = true;
    }

    public synchronized void onWindowHidden() {
        mWindowShown = false;
    }

    public synchronized boolean isWindowShown() {
        return mWindowShown;
    }

    public synchronized void setSearchShowing(boolean showing) {
        mSearchShowing = showing;
    }

    public synchronized boolean isSearchShowing() {
        return mSearchShowing;
    }
}
