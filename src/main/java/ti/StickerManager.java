package ti;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bralerix.model.Sticker2;

import utils.PreferenceUtils;
import utils.ThemeFileUtils;
import va.RemoteConfig;

import com.bralerix.application.AppHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the user's sticker groups.
 */
public class StickerManager {
    private static final StickerManager sInstance = new StickerManager();

    public static StickerManager getInstance() {
        return sInstance;
    }

    /** A new install starts with an empty sticker directory. */
    public void onFirstInstall(Context context) {
        ThemeFileUtils.getStickerDir(context);
    }

    private boolean mActive;
    private int mBusyCount;

    /** The keyboard is shown (true) or hidden (false); stickers are offered only while shown. */
    public synchronized void setActive(boolean active) {
        mActive = active;
    }

    public synchronized boolean isActive() {
        return mActive;
    }

    /** A sticker task (download, save) began. */
    public synchronized void beginTask() {
        mBusyCount++;
    }

    public synchronized void endTask() {
        if (mBusyCount > 0) {
            mBusyCount--;
        }
    }

    public synchronized boolean isBusy() {
        return mBusyCount > 0;
    }

    /** The keyboard hid: running sticker tasks are dropped. */
    public synchronized void stop() {
        mBusyCount = 0;
    }

    /** Told when a sticker group finished loading (or failed to). */
    public interface StickerLoadListener {
        void onFailure(Sticker2.StickerGroup stickerGroup);

        void onSuccessful(Sticker2.StickerGroup stickerGroup);
    }

    private static final String GROUPS_FILE = "groups.json";

    /**
     * Keys of the keyboard's own sticker pages (recent "-1", the emoji maker "-2"), which the
     * management screen never deletes.
     */
    public static final Set<String> undeletableKeys =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList("-1", "-2")));

    /** The user's sticker groups in order; read from disk on first use. */
    private List<Sticker2.StickerGroup> mGroups;

    private File groupsFile(Context context) {
        return new File(ThemeFileUtils.getStickerDir(context), GROUPS_FILE);
    }

    /** The saved groups, read from the sticker directory (an empty list when none are saved). */
    public synchronized List<Sticker2.StickerGroup> loadGroups(Context context) {
        if (mGroups == null) {
            List<Sticker2.StickerGroup> groups = new ArrayList<>();
            File file = groupsFile(context);
            if (file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    List<Sticker2.StickerGroup> saved = LoganSquare.parseList(in, Sticker2.StickerGroup.class);
                    if (saved != null) {
                        groups.addAll(saved);
                    }
                } catch (IOException | RuntimeException e) {
                    utils.Logger2.error("read sticker groups failed", e);
                }
            }
            mGroups = groups;
        }
        return new ArrayList<>(mGroups);
    }

    /** The groups in memory, in this order, before they are saved. */
    public synchronized void setGroups(List<Sticker2.StickerGroup> groups) {
        mGroups = new ArrayList<>(groups);
    }

    public synchronized boolean saveGroups(Context context, List<Sticker2.StickerGroup> groups) {
        mGroups = new ArrayList<>(groups);
        try (OutputStream out = new FileOutputStream(groupsFile(context))) {
            LoganSquare.serialize(mGroups, out, Sticker2.StickerGroup.class);
            return true;
        } catch (IOException | RuntimeException e) {
            utils.Logger2.error("write sticker groups failed", e);
            return false;
        }
    }

    /** A group already known in memory by its key, or null. */
    public synchronized Sticker2.StickerGroup findGroup(String key) {
        if (mGroups == null || key == null) {
            return null;
        }
        for (Sticker2.StickerGroup group : mGroups) {
            if (key.equals(group.key)) {
                return group;
            }
        }
        return null;
    }

    /** A saved group by its key, or null. */
    public synchronized Sticker2.StickerGroup loadGroup(Context context, String key) {
        loadGroups(context);
        return findGroup(key);
    }

    /** Adds (or replaces by key) a group, first in the list when toFirst, and saves; true when saved. */
    public synchronized boolean addGroup(Context context, Sticker2.StickerGroup group, boolean toFirst) {
        if (group == null || TextUtils.isEmpty(group.key)) {
            return false;
        }
        List<Sticker2.StickerGroup> groups = loadGroups(context);
        for (int i = groups.size() - 1; i >= 0; i--) {
            if (group.key.equals(groups.get(i).key)) {
                groups.remove(i);
            }
        }
        if (toFirst) {
            groups.add(0, group);
        } else {
            groups.add(group);
        }
        return saveGroups(context, groups);
    }

    /** Removes the group with this key; the number removed. */
    public synchronized int removeGroup(Context context, String key) {
        List<Sticker2.StickerGroup> groups = loadGroups(context);
        int count = 0;
        for (int i = groups.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(key, groups.get(i).key)) {
                groups.remove(i);
                count++;
            }
        }
        if (count > 0) {
            saveGroups(context, groups);
        }
        return count;
    }

    public synchronized void removeAllGroups(Context context) {
        saveGroups(context, new ArrayList<Sticker2.StickerGroup>());
    }

    /** Every saved group as rows of key, name, icon, description. */
    public synchronized Cursor queryAllGroups(Context context) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"key", "name", "icon", "description"});
        for (Sticker2.StickerGroup group : loadGroups(context)) {
            cursor.addRow(new Object[] {group.key, group.name, group.icon, group.description});
        }
        return cursor;
    }

    /** A sticker package was removed: its group goes too. */
    public void removeApkStickers(Context context, String packageName) {
        removeGroup(context, packageName);
    }

    /**
     * Adds the group of an installed sticker package: keyed by the package name, named by its
     * label, with its icon; the listener hears the outcome on the main thread.
     */
    public static class ApkStickerLoadTask extends AsyncTask<Void, Void, Sticker2.StickerGroup> {
        private final Context mContext;
        private final String mPackageName;
        private final StickerLoadListener mListener;
        private Sticker2.StickerGroup mGroup;

        public ApkStickerLoadTask(Context context, String packageName, StickerLoadListener listener) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            mPackageName = packageName;
            mListener = listener;
        }

        @Override
        protected Sticker2.StickerGroup doInBackground(Void... voids) {
            Sticker2.StickerGroup group = new Sticker2.StickerGroup();
            group.key = mPackageName;
            mGroup = group;
            try {
                PackageManager pm = mContext.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(mPackageName, 0);
                group.name = String.valueOf(pm.getApplicationLabel(info));
                group.icon = "android.resource://" + mPackageName + "/" + info.icon;
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
            return getInstance().addGroup(mContext, group, true) ? group : null;
        }

        @Override
        protected void onPostExecute(Sticker2.StickerGroup group) {
            if (mListener == null) {
                return;
            }
            if (group != null) {
                mListener.onSuccessful(group);
            } else {
                mListener.onFailure(mGroup);
            }
        }
    }

    /** Saves a group (bought or downloaded) first in the list; the listener hears the outcome on the main thread. */
    public static class SaveGroupTask extends AsyncTask<Void, Void, Boolean> {
        private final Context mContext;
        private final Sticker2.StickerGroup mGroup;
        private final StickerLoadListener mListener;

        public SaveGroupTask(Context context, Sticker2.StickerGroup group, StickerLoadListener listener) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            mGroup = group;
            mListener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return getInstance().addGroup(mContext, mGroup, true);
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            if (mListener == null) {
                return;
            }
            if (saved) {
                mListener.onSuccessful(mGroup);
            } else {
                mListener.onFailure(mGroup);
            }
        }
    }
    /** Told when the keyboard's sticker panel has its groups loaded (StickerGroupLoader). */
    public interface StickerActionCallback {
        void succeed(StickerGroupLoader loader, List<Sticker2.StickerGroup> groupList);
    }

    /**
     * The saved groups are read from disk again at the next load, so groups added or removed
     * elsewhere (the store, the management screen) show.
     */
    public synchronized void refreshState() {
        mGroups = null;
    }

    private static final String RECENT_FILE = "recent.json";
    private static final int MAX_RECENT = 40;
    private List<Sticker2> mRecentStickers;

    private static Context appContext() {
        return AppHolder.getInstance().getContext();
    }

    /** The stickers sent last, newest first (an empty list when none). */
    public synchronized List<Sticker2> getRecentStickers() {
        if (mRecentStickers == null) {
            List<Sticker2> recent = new ArrayList<>();
            File file = new File(ThemeFileUtils.getStickerDir(appContext()), RECENT_FILE);
            if (file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    List<Sticker2> saved = LoganSquare.parseList(in, Sticker2.class);
                    if (saved != null) {
                        recent.addAll(saved);
                    }
                } catch (IOException | RuntimeException e) {
                    utils.Logger2.error("read recent stickers failed", e);
                }
            }
            mRecentStickers = recent;
        }
        return new ArrayList<>(mRecentStickers);
    }

    /** Keeps the recent stickers in this order (the first MAX_RECENT of them). */
    public synchronized boolean saveRecentStickers(List<Sticker2> stickers) {
        List<Sticker2> recent = new ArrayList<>(stickers);
        if (recent.size() > MAX_RECENT) {
            recent = new ArrayList<>(recent.subList(0, MAX_RECENT));
        }
        mRecentStickers = recent;
        File file = new File(ThemeFileUtils.getStickerDir(appContext()), RECENT_FILE);
        try (OutputStream out = new FileOutputStream(file)) {
            LoganSquare.serialize(recent, out, Sticker2.class);
            return true;
        } catch (IOException | RuntimeException e) {
            utils.Logger2.error("write recent stickers failed", e);
            return false;
        }
    }

    /** A sticker was sent: it goes first among the recent stickers, once. */
    public synchronized void addRecentSticker(Sticker2 sticker) {
        List<Sticker2> recent = getRecentStickers();
        recent.remove(sticker);
        recent.add(0, sticker);
        saveRecentStickers(recent);
    }

    private static final String PREF_UNREAD_COUNT = "sticker2_unread_count";

    /**
     * Whether the store button shows the count of new stickers (remote config), rather than a
     * plain dot until the store is first opened.
     */
    public boolean isUnreadCountEnabled() {
        return "1".equals(RemoteConfig.getInstance().getString("sticker_unread_count_enable", "0"));
    }

    public int getUnreadStickersCount() {
        return PreferenceUtils.getInt(appContext(), PREF_UNREAD_COUNT, 0);
    }

    public boolean hasUnreadStickers() {
        return getUnreadStickersCount() > 0;
    }

    public void setUnreadStickersCount(int count) {
        PreferenceUtils.putInt(appContext(), PREF_UNREAD_COUNT, Math.max(0, count));
    }

    /**
     * Loads the saved groups off the main thread for the keyboard's sticker panel and hands them
     * (a list the panel may change) to the callback on the main thread, unless cancelled.
     * showCover (the panel's very first load) and groupId (the group it was opened for) change
     * nothing here: the panel itself picks its start page from the id.
     */
    public static class StickerGroupLoader extends AsyncTask<Void, Void, List<Sticker2.StickerGroup>> {
        private final Context mContext;
        private final StickerActionCallback mCallback;

        public StickerGroupLoader(Context context, StickerActionCallback callback, boolean showCover, String groupId) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            mCallback = callback;
        }

        @Override
        protected List<Sticker2.StickerGroup> doInBackground(Void... voids) {
            return getInstance().loadGroups(mContext);
        }

        @Override
        protected void onPostExecute(List<Sticker2.StickerGroup> groups) {
            if (mCallback != null && !isCancelled()) {
                mCallback.succeed(this, groups);
            }
        }
    }
}
