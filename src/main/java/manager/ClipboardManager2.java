/*
 * Watches the system clipboard on behalf of registered listeners and keeps its own list of up to
 * 50 copied texts, newest first. The first listener added fetches the system clipboard service and
 * registers one change callback, which reads the primary clip and passes it to every listener;
 * removing the last listener unregisters that callback. refresh copies the current clip into the
 * kept list and a count listener hears each size change. A CLIPBOARD_CLEAR event, or turning the
 * setting off, empties the list. The single instance registers itself with the default EventBus
 * when it is constructed.
 */
package manager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.bralerix.application.AppHolder;
import com.bralerix.model.app.ClipBoardItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event.FunEvent;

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

    /**
     * Copy-on-write, so the change callback can loop over listeners while add and remove run under
     * the lock. Each loop sees the list as it was when the loop began.
     */
    private final CopyOnWriteArrayList<ClipboardListener> mListeners = new CopyOnWriteArrayList<>();
    private ClipboardManager mSystemClipboard;
    private final ClipboardManager.OnPrimaryClipChangedListener mClipListener =
            new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    // Listeners are told even when the clip is empty or holds no text; in that
                    // case they get an item whose content is null.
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
        // A listener already present is not added twice, so a single remove takes it out.
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        // Only a listener arriving with no service bound attaches the callback; later ones share
        // it. If no context is available, nothing is attached and the next addListener tries
        // again.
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
        // Dropping the service reference lets a later addListener attach the callback anew.
        if (mListeners.isEmpty() && mSystemClipboard != null) {
            mSystemClipboard.removePrimaryClipChangedListener(mClipListener);
            mSystemClipboard = null;
        }
    }

    public boolean isClipboardSuggestionEnabled() {
        Context context = AppHolder.getInstance().getContext();
        // With no context the setting reads as off; otherwise it defaults to on.
        return context != null
                && PreferenceUtils.getBoolean(context, PREF_CLIPBOARD_SUGGESTION, true);
    }

    private ClipBoardItem readPrimaryClip() {
        ClipboardManager clipboard = mSystemClipboard;
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        // Only the clip's first item is read.
        if (clip == null || clip.getItemCount() == 0) {
            return new ClipBoardItem(null);
        }
        CharSequence text = clip.getItemAt(0).getText();
        return new ClipBoardItem(text == null ? null : text.toString());
    }

    /** Whether the keyboard keeps the texts copied (its clipboard; on unless turned off). */
    static final String PREF_CLIPBOARD_ENABLED = "pref_clipboard_enabled";
    private static final int MAX_ITEMS = 50;

    /** Told how many texts the keyboard's clipboard holds whenever that changes. */
    public interface CountListener {
        void onCountChanged(int count);
    }

    /** The texts kept, newest first. */
    private final List<ClipBoardItem> mItems = new CopyOnWriteArrayList<>();
    private volatile CountListener mCountListener;

    private ClipboardManager2() {
        // The clipboard panel's clear-all reaches the kept texts as CLIPBOARD_CLEAR.
        EventBus.getDefault().register(this);
    }

    public List<ClipBoardItem> getClipboardItems() {
        return new ArrayList<>(mItems);
    }

    public void setCountListener(CountListener listener) {
        mCountListener = listener;
    }

    public boolean isClipboardEnabled() {
        Context context = AppHolder.getInstance().getContext();
        return context != null && PreferenceUtils.getBoolean(context, PREF_CLIPBOARD_ENABLED, true);
    }

    /** Turning the keyboard's clipboard off forgets the texts it kept. */
    public void setClipboardEnabled(boolean enabled) {
        Context context = AppHolder.getInstance().getContext();
        if (context != null) {
            PreferenceUtils.putBoolean(context, PREF_CLIPBOARD_ENABLED, enabled);
        }
        if (!enabled) {
            clear();
        }
    }

    /** Keeps the text now on the system clipboard, unless it is the newest kept one already. */
    public void refresh() {
        if (!isClipboardEnabled()) {
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        // Fetches the service itself rather than using mSystemClipboard, so refresh works with no
        // listener registered.
        ClipboardManager clipboard = context == null ? null
                : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
        ClipBoardItem item = new ClipBoardItem(text == null ? null : text.toString());
        // An item that fails isValid, or whose content equals the newest kept one, is dropped, so
        // copying the same text twice in a row keeps one entry.
        if (!item.isValid() || (!mItems.isEmpty() && item.getContent().equals(mItems.get(0).getContent()))) {
            return;
        }
        // The newest item goes to index 0 and trimming removes from the end, so after a 51st text
        // the list holds 50 and the oldest is gone.
        mItems.add(0, item);
        while (mItems.size() > MAX_ITEMS) {
            mItems.remove(mItems.size() - 1);
        }
        notifyCount();
    }

    public void clear() {
        mItems.clear();
        notifyCount();
    }

    private void notifyCount() {
        // Read once into a local, so a concurrent setCountListener(null) between the check and the
        // call cannot lead to a call on null.
        CountListener listener = mCountListener;
        if (listener != null) {
            listener.onCountChanged(mItems.size());
        }
    }

    @Subscribe
    public void onMessageEvent(FunEvent event) {
        // Other event types are ignored.
        if (event.type == FunEvent.EventType.CLIPBOARD_CLEAR) {
            clear();
        }
    }
}
