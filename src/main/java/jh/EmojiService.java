/*
 * Builds the emoji panel's category tabs and per-category items from the shared emoji table, and
 * keeps a recent-emoji list stored as a space-separated preference string. loadData builds the
 * data once, or again on reload, then hands the same lists to every registered listener. A
 * listener added later receives data only on the next loadData call. The recent list loads lazily
 * under the object's lock. Each recorded use moves an emoji to the front, trims the list and
 * rewrites the preference.
 */
package jh;

import android.content.Context;
import android.text.TextUtils;

import com.bralerix.application.AppHolder;
import com.bralerix.inputmethod.keyboard.ui.model.fun.EmojiModel;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunCategoryModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import utils.PreferenceUtils;
import vg.EmojiData;
import vg.EmojiItem;
import vg.EmojiViewHelper;

/**
 * The emoji service (ServiceType.SERVICE_EMOJI): the emoji panel's categories and their items
 * from the emoji table, and the recently used emoji (kept in the preferences, newest first).
 */
public class EmojiService {
    private static final String PREF_RECENT = "pref_emoji_recent";
    /**
     * The cap on the recent list; older entries drop off its end.
     */
    private static final int MAX_RECENT = 35;

    /** Told when the categories are ready: the category tabs and the items per category key. */
    public interface LoadListener {
        void onLoadFinish(List<FunCategoryModel> list, Map<String, List<EmojiItem>> keysMap);
    }

    /**
     * Copy-on-write lets loadData iterate while listeners are being added, with no
     * ConcurrentModificationException.
     */
    private final List<LoadListener> mListeners = new CopyOnWriteArrayList<>();
    private List<FunCategoryModel> mCategories;
    private Map<String, List<EmojiItem>> mKeysMap;
    private List<EmojiItem> mRecent;

    public void addListener(LoadListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called once per load.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /** Builds the categories (again with reload) and hands them to the listeners. */
    public void loadData(boolean reload) {
        if (reload || mCategories == null) {
            EmojiData data = EmojiViewHelper.getEmojiData();
            List<FunCategoryModel> categories = new ArrayList<>();
            Map<String, List<EmojiItem>> keysMap = new LinkedHashMap<>();
            // The recent tab always takes position 0 and has no keysMap entry; its items come from
            // getRecentItems.
            categories.add(new FunCategoryModel(FunCategoryModel.PresentType.TEXT, 0, "recent",
                    "\u23F1", EmojiModel.DEFAULT_COLUMN_COUNT));
            // Only shown categories take a number: with category A empty and B not, A is skipped
            // and B gets position 1.
            int position = 1;
            for (Map.Entry<String, List<Integer>> entry : data.getCategories().entrySet()) {
                List<EmojiItem> items = new ArrayList<>();
                for (int index : entry.getValue()) {
                    items.add(data.createItem(index));
                }
                if (items.isEmpty()) {
                    continue;
                }
                // The category's first emoji serves as its tab label.
                categories.add(new FunCategoryModel(FunCategoryModel.PresentType.TEXT, position++,
                        entry.getKey(), items.get(0).getEmoji(), EmojiModel.DEFAULT_COLUMN_COUNT));
                keysMap.put(entry.getKey(), items);
            }
            mCategories = categories;
            mKeysMap = keysMap;
        }
        for (LoadListener listener : mListeners) {
            // Listeners receive the cached lists themselves, not copies.
            listener.onLoadFinish(mCategories, mKeysMap);
        }
    }

    /** Emoji per row of the panel. */
    public int getSpanCount() {
        return EmojiModel.DEFAULT_COLUMN_COUNT;
    }

    public synchronized List<EmojiItem> getRecentItems() {
        if (mRecent == null) {
            mRecent = new ArrayList<>();
            Context context = AppHolder.getInstance().getContext();
            String stored = context == null ? "" : PreferenceUtils.getString(context, PREF_RECENT, "");
            EmojiData data = EmojiViewHelper.getEmojiData();
            // With no context the stored string is empty and the list starts empty; stored emoji
            // the table does not know (index below 0) are dropped.
            for (String emoji : TextUtils.split(stored, " ")) {
                int index = data.indexOf(emoji);
                if (index >= 0) {
                    mRecent.add(data.createItem(index));
                }
            }
        }
        // Returns a copy so callers cannot change the cached list.
        return new ArrayList<>(mRecent);
    }

    /** The emoji goes to the front of the recent ones. */
    public synchronized void recordRecent(EmojiItem item) {
        // Null items, items with no table index and items with styleType 4 are not recorded.
        if (item == null || item.getIndex() < 0 || item.styleType == 4) {
            return;
        }
        // Loads mRecent from the preferences before it is changed.
        getRecentItems();
        // Removing any earlier equal entry first keeps an emoji from appearing twice.
        mRecent.remove(item);
        mRecent.add(0, item);
        // A 36th distinct emoji pushes the oldest one off the end.
        while (mRecent.size() > MAX_RECENT) {
            mRecent.remove(mRecent.size() - 1);
        }
        List<String> emoji = new ArrayList<>();
        for (EmojiItem recent : mRecent) {
            emoji.add(recent.getEmoji());
        }
        Context context = AppHolder.getInstance().getContext();
        if (context != null) {
            // Saved newest first and joined by spaces, the form getRecentItems splits.
            PreferenceUtils.putString(context, PREF_RECENT, TextUtils.join(" ", emoji));
        }
    }
}
