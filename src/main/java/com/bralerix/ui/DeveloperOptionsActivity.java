/*
 * Shows a developer options screen as a RecyclerView of switch rows and clickable text rows.
 * onPostCreate builds the rows as OptionItem entries: each switch reads a boolean preference once,
 * and its view holder writes the new value back on toggle before calling an optional
 * ToggleListener, while text rows pass taps to an ItemClickListener. The clear-cache row runs
 * ClearCacheTask, which closes request clients, deletes all backups and clears Glide's caches. Ten
 * quick taps on the version row run BackupTask, which copies parts of the app data directory into
 * a timestamped folder under the external cache. Both tasks hold the activity only through a
 * WeakReference and pad their background work to a minimum duration.
 */
package com.bralerix.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings.Secure;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.iid.InstanceID;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bralerix.application.AppHolder;
import com.bralerix.request.RequestManager;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import com.afollestad.materialdialogs.MaterialDialog;

import hk.DeviceUtil;
import locales.IoUtils;
import utils.Logger2;
import utils.PreferenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import config.FeatureFlags;

import ti.VipManager;

/**
 * Developer options activity
 */

public class DeveloperOptionsActivity extends ToolBarActivity {

    /**
     * Static, so the static nested tasks below log under the same tag as the activity.
     */
    private static final String TAG = Logger2.makeTag("DP");

    /**
     * Set in onCreate and filled in onPostCreate; the lifecycle runs onCreate first, so the view
     * is always found before items are added.
     */
    private RecyclerView mRecyclerView;

    /**
     * At most one clear task is referenced; starting a new one cancels the previous one first.
     */
    private ClearCacheTask mClearCacheTask;
    /**
     * Kept so a new backup can cancel the previous one and so onDestroy can dismiss its progress
     * dialog.
     */
    private BackupTask mBackupTask;

    /**
     * SINGLE_TOP makes a launch while this screen is already on top reuse that instance instead of
     * stacking a second one.
     */
    public static Intent newIntent(@NonNull Context context) {
        Intent intent = new Intent(context, DeveloperOptionsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_developer_options;
    }

    @Override
    public String getPageName() {
        return "Developer Options";
    }

    /**
     * Only finds the list view; the rows are built in onPostCreate, after the base class has
     * finished its own setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Developer Options");
        mRecyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    protected void onDestroy() {
        // The clear task is cancelled on destroy and the backup dialog is dismissed; a running
        // backup goes on. The pending version-click reset is also removed so it does not run after
        // the activity is gone.
        if (mClearCacheTask != null) {
            mClearCacheTask.cancel(true);
            mClearCacheTask = null;
        }
        if (mBackupTask != null) {
            mBackupTask.dismissProgress();
            mBackupTask = null;
        }
        removeCallbacks(mVersionClickRunnable);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes with any pending transition, but the event still goes to super,
        // so any base-class handling of home also runs.
        if (item.getItemId() == android.R.id.home) {
            this.supportFinishAfterTransition();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The adapter is attached while still empty, and rows are added afterwards in on-screen
        // order. That is why notifyDataSetChanged is called once at the end; addItem itself does
        // not notify.
        OptionsAdapter adapter = new OptionsAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        // The switch holder saves the new value under dp_debug_api before calling onToggle, so
        // reinit runs after the preference has already changed.
        adapter.addItem(OptionItem.createSwitchItem(this, "Debug API", "dp_debug_api", false,
                new ToggleListener() {
                    @Override
                    public void onToggle(OptionItem item, boolean enabled) {
                        RequestManager.getInstance().reinit(getApplicationContext());
                    }
                }));
        adapter.addItem(OptionItem.createSwitchItem(this, "Pre Release API", "dp_pre_api", false,
                new ToggleListener() {
                    @Override
                    public void onToggle(OptionItem item, boolean enabled) {
                        RequestManager.getInstance().reinit(getApplicationContext());
                    }
                }));
        // Plain switches have no listener: toggling one only persists its preference, and nothing
        // on this screen reacts to it.
        adapter.addItem(OptionItem.createSwitch(this, "Dango Feature", "dp_dango", false));
        adapter.addItem(OptionItem.createSwitch(this, "Navigation Browser", "navigation_browser", false));
        adapter.addItem(OptionItem.createSwitch(this, "Search Browser", "search_browser", false));
        adapter.addItem(OptionItem.createSwitch(this, "Web Search Browser", "web_search_browser", false));
        adapter.addItem(OptionItem.createSwitch(this, "Hot Word", "hot_word", false));
        adapter.addItem(OptionItem.createSwitch(this, "Add sticker in emoji recent", "emoji_recent_sticker", false));
        adapter.addItem(OptionItem.createSwitch(this, "Send without dango pop dismiss", "send_without_dango_pop_dismiss", false));
        adapter.addItem(OptionItem.createSwitch(this, "Copy Paste Tip", "dp_copy_paste_tip", false));
        adapter.addItem(OptionItem.createSwitch(this, "Engine ABTest", "dp_engine_abtest", false));
        adapter.addItem(OptionItem.createSwitch(this, "Show Engine Log", "dp_show_engine_log", false));
        // The fallback is computed from the same key, and createSwitch reads that key again with
        // it as its own fallback. Example: with dp_ad_block never stored and the user VIP, the
        // inner read gives true and the switch shows on.
        adapter.addItem(OptionItem.createSwitch(this, "Block ads", "dp_ad_block",
                PreferenceUtils.getBoolean(
                        getApplicationContext(), "dp_ad_block", VipManager.getInstance().isVip())
        ));
        // Same double read as above: an unset dp_sticker2 shows FeatureFlags.enableSticker2.
        adapter.addItem(OptionItem.createSwitch(this, "Enable Sticker2", "dp_sticker2",
                PreferenceUtils.getBoolean(this, "dp_sticker2", FeatureFlags.enableSticker2)));
        adapter.addItem(OptionItem.createSwitch(this, "Enable Magic Text", "dp_magic_text", PreferenceUtils.getBoolean(this, "dp_magic_text", false)));
        adapter.addItem(OptionItem.createSwitch(this, "Use Old App Layout", "old_app_layout", false));
        adapter.addItem(OptionItem.createSwitch(this, "随机Theme小衣服动画", "random_theme_icon_anim", false));
        adapter.addItem(OptionItem.createSwitch(this, "Theme小衣服动画每次播放", "theme_icon_anim_always", false));

        // The title shows the DUID as read when the list is built. A tap gathers DUID, ANDROID_ID,
        // InstanceID and FCM token into one newline-separated text, logs it at info level and puts
        // it on the clipboard.
        adapter.addItem(OptionItem.createClickItem("DUID:" + DeviceUtil.getDuid(getApplicationContext()), "",
                new ItemClickListener() {
                    @SuppressLint("HardwareIds")
                    @Override
                    public void onItemClick(OptionItem item, int position) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("DUID:");
                        sb.append(DeviceUtil.getDuid(getApplicationContext()));

                        sb.append("\nAID:");
                        sb.append(Secure.getString(getContentResolver(), Secure.ANDROID_ID));
                        sb.append("\nINSTANCE#ID:");
                        sb.append(InstanceID.getInstance(getApplicationContext()).getId());
                        sb.append("\nFCM_TOKEN: ");
                        sb.append(FirebaseMessaging.getInstance().getToken().getResult());

                        Log.i(TAG, sb.toString());

                        ClipboardManager clipboardManager =
                                (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, sb));
                    }
                }));
        // Any running clear task is cancelled before a new one starts. THREAD_POOL_EXECUTOR keeps
        // it from queuing behind tasks on AsyncTask's default serial executor, which BackupTask
        // uses through execute().
        adapter.addItem(OptionItem.createClickItem("Clear cache", "dp_clear_cache", new ItemClickListener() {
            @Override
            public void onItemClick(OptionItem item, int position) {
                if (mClearCacheTask != null) {
                    mClearCacheTask.cancel(true);
                    mClearCacheTask = null;
                }
                mClearCacheTask = new ClearCacheTask(DeveloperOptionsActivity.this);
                mClearCacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }));
        adapter.addItem(OptionItem.createClickItem("Create a crash", "dp_clear_cache", new ItemClickListener() {
            @Override
            public void onItemClick(OptionItem item, int position) {
                // Throws from the click callback on the UI thread, so the exception is not caught
                // here and ends the app.
                throw new NullPointerException("Crash for test");
            }
        }));
        // The title formats the two values as "first(second)", for example 151(ba00d66).
        adapter.addItem(OptionItem.createClickItem(String.format("%1$s(%2$s)", 151, "ba00d66"), "dp_version",
                new ItemClickListener() {
                    @Override
                    public void onItemClick(OptionItem item, int position) {
                        // Each tap cancels the pending reset and arms a new one 500 ms later, so
                        // taps count only while each comes within 500 ms of the last. Example:
                        // nine quick taps, then a 600 ms pause, and the count is back to 0.
                        removeCallbacks(mVersionClickRunnable);
                        mVersionClickCount++;
                        Log.d(TAG, "click count " + mVersionClickCount);
                        // The tenth quick tap resets the count and starts a backup.
                        if (mVersionClickCount == 10) {
                            mVersionClickCount = 0;
                            // backup
                            if (mBackupTask != null && !mBackupTask.isCancelled()) {
                                // cancel(true) interrupts the old task's thread. The new task is
                                // queued on the serial executor by execute(), so it starts only
                                // after the old one returns.
                                mBackupTask.cancel(true);
                            }
                            mBackupTask = new BackupTask(DeveloperOptionsActivity.this);
                            mBackupTask.execute();
                            Toast.makeText(getBaseContext(), "Backup user data", Toast.LENGTH_LONG).show();
                        }
                        // Re-armed after every tap, the tenth included; the reset is harmless then
                        // because the count is already 0.
                        postDelay(mVersionClickRunnable, 500L);
                    }
                }));
        adapter.addItem(OptionItem.createSwitch(this, "Enable Nimbus SDK", "kika_sdk",
                false));
        adapter.addItem(OptionItem.createSwitch(this, "OpenPlatform ViewPager", "open_platform_view_pager",
                false));
        adapter.addItem(OptionItem.createSwitch(this, "News Reddot", "op_icon_reddot",
                false));
        adapter.addItem(OptionItem.createSwitch(this, "Nimbus Voice", "kika_voice",
                false));
        adapter.addItem(OptionItem.createSwitch(this, "New Voice UI", "is_support_new_voice_ui",
                false));
        adapter.addItem(OptionItem.createSwitch(this, "Adjust Key Pos", "adjust_key_pos",
                false));
        adapter.addItem(OptionItem.createSwitch(this, "世界杯入口", "world_cup_entry", false));
        adapter.addItem(OptionItem.createSwitch(this, "Status Notify", "status_notification",
                false));
        adapter.notifyDataSetChanged();
    }

    /**
     * Counts consecutive quick taps on the version row; it is cleared by mVersionClickRunnable or
     * by reaching ten.
     */
    private int mVersionClickCount = 0;
    /**
     * Posted 500 ms after each version tap, removed on the next tap, and removed in onDestroy.
     */
    private Runnable mVersionClickRunnable = new Runnable() {
        @Override
        public void run() {
            // reset count
            mVersionClickCount = 0;
        }
    };

    /**
     * Used both as OptionItem.type and as the RecyclerView view type, so getItemViewType and
     * onCreateViewHolder agree on which holder a row gets.
     */
    public static final int TYPE_SWITCH = 0;
    public static final int TYPE_TEXT = 1;

    /**
     * Called after the new state has been stored in the item and in preferences.
     */
    public interface ToggleListener {
        void onToggle(OptionItem item, boolean enabled);
    }

    /**
     * position is the adapter position captured when the row was bound.
     */
    public interface ItemClickListener {
        void onItemClick(OptionItem item, int position);
    }

    /**
     * One row of the list; type picks the holder. For switches, key is the preference key and
     * enabled mirrors the stored value, so a rebound row shows the latest state.
     */
    static class OptionItem {

        String key;
        String title;
        int type;
        boolean enabled;
        private ToggleListener switchListener;
        private ItemClickListener clickListener;

        /**
         * A switch with no ToggleListener.
         */
        static OptionItem createSwitch(Context context, String name, String key, boolean defaultValue) {
            return createSwitchItem(context, name, key, defaultValue, null);
        }

        /**
         * Builds a TYPE_SWITCH item whose listener, if given, runs after each user toggle.
         */
        static OptionItem createSwitchItem(Context context, String name, String key, boolean defaultValue, ToggleListener listener) {
            OptionItem item = new OptionItem();
            item.title = name;
            item.key = key;
            // The switch state is read once, at creation. defaultValue is passed as the fallback
            // to PreferenceUtils.getBoolean.
            item.enabled = PreferenceUtils.getBoolean(context, key, defaultValue);
            item.type = TYPE_SWITCH;
            item.switchListener = listener;
            return item;
        }

        /**
         * Builds a TYPE_TEXT item. It reads no preference, so enabled stays false.
         */
        static OptionItem createClickItem(String name, String key, ItemClickListener listener) {
            OptionItem item = new OptionItem();
            item.title = name;
            item.key = key;
            item.type = TYPE_TEXT;
            item.clickListener = listener;
            return item;
        }
    }

    /**
     * Keeps rows in insertion order. Callers must notify it after adding rows, because addItem
     * does not.
     */
    static class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<OptionItem> items = new ArrayList<>();


        public OptionsAdapter() {
        }

        public void addItem(OptionItem item) {
            items.add(item);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Returns the stored type, so each row gets the holder class that matches it.
         */
        @Override
        public int getItemViewType(int position) {
            return items.get(position).type;
        }

        /**
         * Dispatches by holder class; a text row also needs its position so the click listener can
         * pass it on.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OptionItem item = items.get(position);
            if (holder instanceof SwitchItemViewHolder) {
                ((SwitchItemViewHolder) holder).bind(item);
            } else if (holder instanceof TextItemViewHolder) {
                ((TextItemViewHolder) holder).bind(item, position);
            }
        }

        /**
         * Inflates without attaching (false), because RecyclerView attaches the view itself.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_SWITCH) {
                return new SwitchItemViewHolder(inflater.inflate(R.layout.view_item_developer_options_switch, parent, false));
            } else if (viewType == TYPE_TEXT) {
                return new TextItemViewHolder(inflater.inflate(R.layout.view_item_developer_options_text, parent, false));
            }
            return null;
        }


    }

    /**
     * The holder is its own checked-change listener, so one listener object serves whichever item
     * is bound at the moment.
     */
    static class SwitchItemViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        TextView titleView;
        SwitchCompat switchWidget;

        OptionItem item;

        public SwitchItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text_title);
            switchWidget = itemView.findViewById(R.id.switchWidget);
        }

        /**
         * item is assigned before setChecked. On a recycled holder the listener from the earlier
         * bind is still set, so a state change fired here writes the new item's own value back
         * under its key and calls its ToggleListener. On the first bind no listener is set yet.
         */
        public void bind(OptionItem item) {
            this.item = item;
            titleView.setText(item.title);
            switchWidget.setChecked(item.enabled);
            switchWidget.setOnCheckedChangeListener(this);
        }

        /**
         * Updates the in-memory state first so scrolling back rebinds correctly, persists through
         * the application context, then notifies the item's listener.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            item.enabled = isChecked;
            PreferenceUtils.setBoolean(buttonView.getContext().getApplicationContext(),
                    item.key, isChecked);
            if (item.switchListener != null) {
                item.switchListener.onToggle(item, isChecked);
            }
        }
    }

    /**
     * The inflated layout root is itself the TextView, hence the cast of itemView.
     */
    static class TextItemViewHolder extends RecyclerView.ViewHolder {

        OptionItem item;

        TextView titleView;

        public TextItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView;
        }

        /**
         * The click listener captures this item and the position at bind time. Rows without a
         * clickListener get no new listener.
         */
        void bind(final OptionItem item, final int position) {
            this.item = item;
            titleView.setText(item.title);
            if (item.clickListener != null) {
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.clickListener.onItemClick(item, position);
                    }
                });
            }
        }
    }

    /**
     * Both BackupTask and ClearCacheTask use this folder, so clearing the cache deletes every
     * backup. It uses the last external cache dir, which is the primary one when only one exists,
     * and returns null when the array is null or empty.
     */
    @Nullable
    private static File getBackupFolder(Context context) {
        File[] folders = ContextCompat.getExternalCacheDirs(context);
        if (folders != null && folders.length > 0) {
            File file = folders[folders.length - 1];
            return new File(file, "backup");
        }
        return null;
    }

    /**
     * Checked for each child before descending, so rejecting a directory skips its whole subtree.
     */
    interface CopyFilter {
        boolean accept(File file);
    }

    /**
     * Recursively copies sourceDir into destDir; children rejected by the filter are skipped.
     */
    public static void copyDirectory(File sourceDir, File destDir, CopyFilter filter) throws IOException {
        // A directory is copied by creating the destination and recursing into each accepted
        // child.
        if (sourceDir.isDirectory()) {
            if (!destDir.exists()) {
                if (!destDir.mkdirs()) {
                    throw new IOException("Cannot create dir " + destDir.getAbsolutePath());
                }
            }
            // listFiles returns null on an I/O error; that directory is then left empty in the
            // copy.
            File[] files = sourceDir.listFiles();
            if (files != null) {
                for (File children : files) {
                    if (filter.accept(children)) {
                        copyDirectory(new File(sourceDir, children.getName()),
                                new File(destDir, children.getName()), filter);
                    }
                }
            }
        } else {
            // Anything that is not a directory, including a missing source, takes the file branch.
            // A missing source creates the parent folder, then FileInputStream fails, and the
            // stack trace is only printed.
            File parentFile = destDir.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                if (!parentFile.mkdirs()) {
                    throw new IOException("Cannot create dir " + parentFile.getAbsolutePath());
                }
            }
            FileInputStream is = null;
            FileOutputStream os = null;
            // Copy errors are caught here and not rethrown, so only directory-creation failures
            // reach the caller as IOException.
            try {

                is = new FileInputStream(sourceDir);
                os = new FileOutputStream(destDir);
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed even when one was never opened and is still null.
                IoUtils.closeQuietly(is);
                IoUtils.closeQuietly(os);
            }
        }
    }

    /**
     * Resolves dataDir and backupFolder in the constructor, on the calling thread, and keeps the
     * Context only weakly so a running backup does not keep the activity alive.
     */
    static class BackupTask extends AsyncTask<Void, Void, String> {

        private File backupFolder;
        private File dataDir;
        private WeakReference<Context> contextRef;
        private Dialog progressDialog;


        BackupTask(Context context) {
            contextRef = new WeakReference<>(context);
            dataDir = ContextCompat.getDataDir(context);
            backupFolder = getBackupFolder(context);
        }

        /**
         * Called from onPreExecute, onPostExecute and the activity's onDestroy. Clearing the field
         * makes repeated calls do nothing.
         */
        private void dismissProgress() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }

        /**
         * Each section (files, shared_prefs, app_saved_objects, databases) is copied only if its
         * target folder can be made. A failure in one section is logged, and the remaining
         * sections still run.
         */
        @Override
        protected String doInBackground(Void... voids) {
            Log.d(TAG, "backup user data!");
            long startAt = SystemClock.elapsedRealtime();
            try {
                if (backupFolder != null) {
                    // backup
                    Calendar calendar = Calendar.getInstance();
                    // Gives a 14-digit yyyyMMddHHmmss folder name. If formatting throws, the epoch
                    // milliseconds are used instead.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                    String timestamp;
                    try {
                        timestamp = sdf.format(calendar.getTime());
                    } catch (Exception e) {
                        timestamp = String.valueOf(calendar.getTimeInMillis());
                    }
                    File currentBackup = new File(backupFolder, timestamp);
                    File filesBackupFolder = new File(currentBackup, "files");
                    boolean makeSuccess = IoUtils.makeDirs(filesBackupFolder);
                    // files
                    if (makeSuccess) {
                        try {
                            copyDirectory(new File(dataDir, "files"),
                                    filesBackupFolder, new CopyFilter() {
                                        @Override
                                        public boolean accept(File file) {
                                            String name = file.getName();
                                            // Skips any child at any depth whose name ends in
                                            // .dict or Cache.
                                            return !(name.endsWith(".dict") || name.endsWith("Cache"));
                                        }
                                    });
                        } catch (Exception e) {
                            Log.e(TAG, "backup files failed", e);
                        }
                    }
                    // shared_prefs
                    final File sharedPrefsBackupFolder = new File(currentBackup, "shared_prefs");
                    makeSuccess = IoUtils.makeDirs(sharedPrefsBackupFolder);
                    if (makeSuccess) {
                        try {
                            copyDirectory(new File(dataDir, "shared_prefs"),
                                    sharedPrefsBackupFolder, new CopyFilter() {
                                        @Override
                                        public boolean accept(File file) {
                                            return true;
                                        }
                                    });
                        } catch (Exception e) {
                            Log.e(TAG, "backup shared_prefs failed", e);
                        }
                    }
                    final File savedObjectsBackupFolder = new File(currentBackup, "app_saved_objects");
                    makeSuccess = IoUtils.makeDirs(savedObjectsBackupFolder);
                    if (makeSuccess) {
                        try {
                            copyDirectory(new File(dataDir, "app_saved_objects"),
                                    savedObjectsBackupFolder, new CopyFilter() {
                                        @Override
                                        public boolean accept(File file) {
                                            return true;
                                        }
                                    });
                        } catch (Exception e) {
                            Log.e(TAG, "backup app_saved_objects failed", e);
                        }
                    }
                    // databases
                    final File databasesBackupFolder = new File(currentBackup, "databases");
                    makeSuccess = IoUtils.makeDirs(databasesBackupFolder);
                    if (makeSuccess) {
                        try {
                            copyDirectory(new File(dataDir, "databases"),
                                    databasesBackupFolder, new CopyFilter() {
                                        @Override
                                        public boolean accept(File file) {
                                            return true;
                                        }
                                    });
                        } catch (Exception e) {
                            Log.e(TAG, "backup databases failed", e);
                        }
                    }
                    // Logged whenever this point is reached, even if a section above failed and
                    // was only logged.
                    Log.d(TAG, "backup succeed");
                    long cost = SystemClock.elapsedRealtime() - startAt;
                    // The success path takes at least 3000 ms. Example: a copy taking 800 ms then
                    // sleeps 2200 ms.
                    if (3000 > cost) {
                        Thread.sleep(3000 - cost);
                    }
                    return currentBackup.getAbsolutePath();
                }
            } catch (Exception e) {
                Log.e(TAG, "backup failed", e);
            }
            // Reached when there is no backup folder or an exception escaped. This path is padded
            // to 2000 ms and returns null, which onPostExecute reports as a failure.
            long cost = SystemClock.elapsedRealtime() - startAt;
            if (2000 > cost) {
                try {
                    Thread.sleep(2000 - cost);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dismissProgress();
            if (contextRef != null && contextRef.get() != null) {
                progressDialog = new MaterialDialog.Builder(contextRef.get()).progress(true, 0).cancelable(false).build();
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(String backupDirPath) {
            super.onPostExecute(backupDirPath);
            dismissProgress();
            if (contextRef == null || contextRef.get() == null) {
                return;
            }
            if (TextUtils.isEmpty(backupDirPath) || !IoUtils.exists(new File(backupDirPath))) {
                Toast.makeText(contextRef.get(),
                        "Backup failed!", Toast.LENGTH_LONG).show();
            } else {
                Log.d(TAG, "backup data at " + backupDirPath);
                Toast.makeText(contextRef.get(),
                        "Backup successful! View it at " + backupDirPath, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Closes request clients and deletes all backups, then clears Glide's disk cache on the worker
     * thread and its memory cache on the UI thread, as Glide requires. The result is always TRUE,
     * so the toast shows success even when a step was only logged.
     */
    static class ClearCacheTask extends AsyncTask<Void, Void, Boolean> {

        private File backupFolder;
        private WeakReference<Context> contextRef;

        ClearCacheTask(Context context) {
            contextRef = new WeakReference<>(context);
            backupFolder = getBackupFolder(context);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            long startAt = SystemClock.elapsedRealtime();
            try {
                RequestManager.getInstance().closeClients();
            } catch (Exception e) {
                Log.e(TAG, "clear request cache failed", e);
            }
            // Skipped when no external cache dir was found.
            if (backupFolder != null) {
                try {
                    IoUtils.deleteRecursively(backupFolder);
                } catch (Exception e) {
                    Log.e(TAG, "clear backup failed", e);
                }
            }
            // Uses the application-wide context from AppHolder rather than the weak reference, so
            // the disk cache is cleared even if the activity is gone.
            Glide.get(AppHolder.getInstance().getContext()).clearDiskCache();
            // Padded to at least 3000 ms of background time, the same way as the backup.
            long cost = SystemClock.elapsedRealtime() - startAt;
            if (3000 > cost) {
                try {
                    Thread.sleep(3000 - cost);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return Boolean.TRUE;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Glide.get(AppHolder.getInstance().getContext()).clearMemory();
            if (contextRef != null && contextRef.get() != null) {
                Toast.makeText(contextRef.get(), "Clear cache succeed", Toast.LENGTH_LONG).show();
            }
        }
    }
}
