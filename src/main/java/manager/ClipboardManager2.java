package manager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.bralerix.application.AppHolder;
import com.bralerix.model.app.ClipBoardItem;

import java.util.concurrent.CopyOnWriteArrayList;

import utils.PreferenceUtils;

/**
 * The keyboard's view of the system clipboard: listeners are told of each new text copied while
 * they are registered, and whether copied text is offered in the strip is a setting (on unless
 * turned off).
 */
public final class ClipboardManager2 {
    static final String PREF_CLIPBOARD_SUGGESTION = "pref_clipboard_suggestion";

    private static final ClipboardManager2 sInstance = new ClipboardManager2();

    /** Told of each text copied to the clipboard. */
    public interface ClipboardListener {
        void onClipboardItem(ClipBoardItem clipBoardItem);
    }

    private final CopyOnWriteArrayList<ClipboardListener> mListeners = new CopyOnWriteArrayList<>();
    private ClipboardManager mSystemClipboard;
    private final ClipboardManager.OnPrimaryClipChangedListener mClipListener =
            new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    ClipBoardItem item = readPrimaryClip();
                    for (ClipboardListener listener : mListeners) {
                        listener.onClipboardItem(item);
                    }
                }
            };

    public static ClipboardManager2 getInstance() {
        return sInstance;
    }

    public synchronized void addListener(ClipboardListener listener) {
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        if (mSystemClipboard == null) {
            Context context = AppHolder.getInstance().getContext();
            mSystemClipboard = context == null ? null
                    : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (mSystemClipboard != null) {
                mSystemClipboard.addPrimaryClipChangedListener(mClipListener);
            }
        }
    }

    public synchronized void removeListener(ClipboardListener listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty() && mSystemClipboard != null) {
            mSystemClipboard.removePrimaryClipChangedListener(mClipListener);
            mSystemClipboard = null;
        }
    }

    public boolean isClipboardSuggestionEnabled() {
        Context context = AppHolder.getInstance().getContext();
        return context != null
                && PreferenceUtils.getBoolean(context, PREF_CLIPBOARD_SUGGESTION, true);
    }

    private ClipBoardItem readPrimaryClip() {
        ClipboardManager clipboard = mSystemClipboard;
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return new ClipBoardItem(null);
        }
        CharSequence text = clip.getItemAt(0).getText();
        return new ClipBoardItem(text == null ? null : text.toString());
    }
}
