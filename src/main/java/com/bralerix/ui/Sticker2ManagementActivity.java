/*
 * Shows the user's sticker groups in a list where they can reorder groups by long-press drag, and
 * in edit mode delete groups by swiping or tapping a row's delete icon. After creation,
 * LoadGroupsTask reads the groups through StickerManager off the main thread. A non-empty result
 * fills StickerManager and the adapter; an empty one shows the empty view. Each move or removal in
 * the adapter calls onUpdated, which copies the list, publishes it to StickerManager and starts a
 * SaveGroupsTask, cancelling any earlier one. The save's completion sets an activity result
 * carrying every group deleted so far. The menu's delete item toggles edit mode, and the touch
 * callback asks the adapter on each gesture whether dragging or swiping is allowed.
 */
package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bralerix.event.app.EventTracker;
import com.bralerix.inputmethod.keyboard.LoadCallback;
import com.bralerix.inputmethod.keyboard.SaveCallback;
import com.bralerix.inputmethod.keyboard.UpdateCallback;
import com.bralerix.model.Sticker2;
import com.bralerix.ui.adapter.ItemTouchAdapter;
import com.bralerix.widget.AutoMoreRecyclerView;
import com.bralerix.widget.UltimateRecyclerView;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import gk.ExecutorPool;
import hk.DeviceUtil;
import utils.Logger2;
import ti.StickerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Sticker2ManagementActivity extends ToolBarActivity
        implements LoadCallback, UpdateCallback, SaveCallback {
    private static final String TAG = "Sticker2M";

    UltimateRecyclerView recyclerView;
    StickerGroupAdapter adapter;
    /**
     * Kept so a newer load or onDestroy can cancel the pending load before its result reaches this
     * activity.
     */
    LoadGroupsTask loadTask;
    /**
     * Kept so each new update can cancel the previous unfinished save; a cancelled AsyncTask skips
     * onPostExecute, so only the latest save reports through afterExecuted.
     */
    SaveGroupsTask saveTask;
    ItemTouchHelperCallback itemTouchHelperCallback;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sticker2_management;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recyclerView = findViewById(R.id.recycler_view);

        // Every empty state, with or without an action, ends in the no-argument showEmptyMessage,
        // and loading is shown through showProgress, both working on views inside the recycler's
        // empty view.
        recyclerView.setEmptyViewCallback(new UltimateRecyclerView.EmptyViewCallback() {
            @Override
            public void showEmpty(View emptyView, CharSequence text) {
                showEmptyMessage(text, getString(R.string.sticker2_action_recommend_empty_button), null);
            }

            @Override
            public void showEmptyWithAction(View emptyView, CharSequence text,
                                            View.OnClickListener actionClickListener) {
                showEmptyMessage(text, getString(R.string.sticker2_action_recommend_empty_button),
                        actionClickListener);
            }

            @Override
            public void showLoading(UltimateRecyclerView view, View emptyView) {
                showProgress();
            }
        });
        // Groups arrive in one load with no paging, so the load-more footer is switched off.
        recyclerView.disableLoadMore();

        adapter = new StickerGroupAdapter(this, getPageName(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The callback asks the adapter for its drag and swipe permissions on each gesture, so
        // toggling edit mode takes effect without reattaching the helper.
        itemTouchHelperCallback = new ItemTouchHelperCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        // The helper attaches to the inner RecyclerView that UltimateRecyclerView wraps, not to
        // the wrapper itself.
        touchHelper.attachToRecyclerView(recyclerView.getRecyclerView());
    }

    @Override
    protected void onDestroy() {
        // Only the load is cancelled here; a save started by the last edit is left running.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sticker2_management, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
        } else if (item.getItemId() == R.id.action_delete) {
            // isEditing holds the state before the toggle. Entering edit mode (false) sets the
            // title to the done label, and leaving it (true) restores the delete label. The event
            // logs that old value, so entering edit mode logs delete=false.
            boolean isEditing = adapter.isEditMode();
            adapter.setEditMode(!isEditing);
            item.setTitle(isEditing ? R.string.util_panel_delete_btn_txt : R.string.label_done_key);
            EventTracker.ExtraBundle extras = EventTracker.createExtras();
            extras.put("delete", String.valueOf(isEditing));
            EventTracker.logRealtimeEventWithExtras(this, getPageName(), "manage_action", "click", extras);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loading waits until onPostCreate, after onCreate has set up the recycler and adapter
        // that the callbacks use.
        load();
    }

    private void load() {
        // showLoading reaches the empty view callback, which runs showProgress. Any earlier task
        // is cancelled so that only one result arrives. The application context is passed so the
        // task's weak reference never points at the activity.
        recyclerView.showLoading();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadGroupsTask(getApplicationContext(), this);
        loadTask.executeOnExecutor(ExecutorPool.EXECUTOR);
    }

    @Override
    public void onSuccessful(List<Sticker2.StickerGroup> groups) {
        // StickerManager gets the list first, then the adapter appends the same groups to what it
        // already holds.
        StickerManager.getInstance().setGroups(groups);
        adapter.addAll(groups);
    }

    @Override
    public void onFailure() {
        if (Logger2.isLoggable(TAG)) {
            Log.v(TAG, "load failed");
        }
        recyclerView.showEmptyView(getString(R.string.server_error_text), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                load();
            }
        });
    }

    @Override
    public void onUpdated(List<Sticker2.StickerGroup> groups) {
        if (Logger2.isLoggable(TAG)) {
            Log.v(TAG, "onUpdated group item");
        }

        if (groups.size() == 0) {
            showEmptyMessage();
        }
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        // The copy gives StickerManager and the save task a list that later drags or deletions in
        // the adapter do not change while the save runs.
        List<Sticker2.StickerGroup> snapshot = new ArrayList<>(groups);
        StickerManager.getInstance().setGroups(snapshot);
        saveTask = new SaveGroupsTask(getApplicationContext(), snapshot, this);
        saveTask.executeOnExecutor(ExecutorPool.EXECUTOR);
    }

    @Override
    public void afterExecuted(boolean success) {
        if (Logger2.isLoggable(TAG)) {
            Log.v(TAG, "save sticker groups afterExecuted " + success);
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("groups", (ArrayList<? extends Parcelable>) adapter.deletedGroups);
        setResult(32769, data);
    }

    @Override
    public String getPageName() {
        return "sticker2_management";
    }

    /**
     * Shows the progress container and starts its Lottie animation while hiding the empty layout.
     * Each view is looked up in the recycler's empty view and skipped if absent, and nothing
     * happens when there is no empty view.
     */
    public void showProgress() {
        View view = recyclerView.getEmptyView();
        if (view == null) return;

        View progressContainer = view.findViewById(R.id.progressContainer);
        if (progressContainer != null) {
            progressContainer.setVisibility(View.VISIBLE);
        }

        LottieAnimationView progressBar = view.findViewById(R.id.progress_bar);
        if (progressBar != null) {
            progressBar.playAnimation();
        }

        View emptyView = view.findViewById(R.id.empty_layout_empty);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The message, action text and listener are not used; the fixed content comes from the
     * no-argument version.
     */
    public void showEmptyMessage(CharSequence message, String actionText, View.OnClickListener listener) {
        showEmptyMessage();
    }

    /**
     * The reverse of showProgress: it hides and stops the progress animation and shows the empty
     * layout. The icon is the no-internet image when DeviceUtil reports no network, and the
     * load-fail image otherwise. The title text is fixed, and the button closes the screen.
     */
    public void showEmptyMessage() {
        View view = recyclerView.getEmptyView();
        if (view == null) return;

        View progressContainer = view.findViewById(R.id.progressContainer);
        if (progressContainer != null) {
            progressContainer.setVisibility(View.GONE);
        }

        LottieAnimationView progressBar = view.findViewById(R.id.progress_bar);
        if (progressBar != null) {
            progressBar.cancelAnimation();
        }

        View emptyView = view.findViewById(R.id.empty_layout_empty);
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);

            AppCompatTextView emptyTextView = emptyView.findViewById(R.id.empty_title);
            AppCompatImageView imgView = emptyView.findViewById(R.id.empty_icon);
            boolean noNetwork = DeviceUtil.isNetworkUnavailable(this);
            imgView.setImageResource(noNetwork ? R.drawable.img_no_internet : R.drawable.img_loading_fail);
            emptyTextView.setText(getString(R.string.sticker2_action_recommend_empty));

            TextView actionBtn = emptyView.findViewById(R.id.empty_btn_empty);
            if (actionBtn != null) {
                actionBtn.setText(getString(R.string.sticker2_action_recommend_empty_button));
                actionBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        supportFinishAfterTransition();
                    }
                });
            }
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity; only the context is weak, while
     * the callback is held strongly.
     */
    private static class LoadGroupsTask extends AsyncTask<Void, Void, List<Sticker2.StickerGroup>> {
        WeakReference<Context> contextRef;
        LoadCallback callback;

        public LoadGroupsTask(@NonNull Context context, LoadCallback callback) {
            this.contextRef = new WeakReference<>(context);
            this.callback = callback;
        }

        @Override
        protected List<Sticker2.StickerGroup> doInBackground(Void... params) {
            Context context;
            // The context is assigned inside the condition. When it has been collected, an empty
            // list is returned, which onPostExecute reports as a failure.
            if (contextRef != null && (context = contextRef.get()) != null) {
                return StickerManager.getInstance().loadGroups(context);
            }
            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(List<Sticker2.StickerGroup> groups) {
            super.onPostExecute(groups);
            if (callback != null) {
                // Success requires at least one group; zero groups goes to onFailure.
                if (groups.size() > 0) {
                    callback.onSuccessful(groups);
                } else {
                    callback.onFailure();
                }
            }
        }
    }

    /**
     * Writes one snapshot of groups through StickerManager and reports a boolean to the
     * SaveCallback on the main thread.
     */
    private static class SaveGroupsTask extends AsyncTask<Void, Void, Boolean> {
        WeakReference<Context> contextRef;
        List<Sticker2.StickerGroup> groups;
        SaveCallback listener;

        public SaveGroupsTask(@NonNull Context context, List<Sticker2.StickerGroup> groups, SaveCallback callback) {
            this.contextRef = new WeakReference<>(context);
            this.groups = groups;
            this.listener = callback;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // elapsedRealtime is a monotonic clock, so the logged cost is not affected by
            // wall-clock changes.
            long startTime = SystemClock.elapsedRealtime();
            Context context;
            // Short-circuit: false without calling saveGroups when the weak context is gone,
            // otherwise saveGroups' own result.
            boolean result = contextRef != null
                    && (context = contextRef.get()) != null
                    && StickerManager.getInstance().saveGroups(context, groups);
            long cost = SystemClock.elapsedRealtime() - startTime;
            if (Logger2.isLoggable(TAG)) {
                Log.v(TAG, String.format("Save sticker2 group to disk, result[%1$s], cost[%2$s]", result, cost));
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            super.onPostExecute(saved);
            // saved is never null because doInBackground returns a boxed primitive.
            if (listener != null) {
                listener.afterExecuted(saved);
            }
        }
    }

    /**
     * Holds the displayed groups plus every group removed in this session. lock guards the list in
     * addAll, onItemSwiped and removeGroup; deletedGroups is read directly by the activity.
     */
    private static class StickerGroupAdapter extends AutoMoreRecyclerView.Adapter<RecyclerView.ViewHolder>
            implements ItemTouchAdapter, OnStickerClickListener {
        private final Object lock = new Object();

        private boolean editMode = false;
        private List<Sticker2.StickerGroup> groups = new ArrayList<>();
        List<Sticker2.StickerGroup> deletedGroups = new ArrayList<>();

        private UpdateCallback listener;
        private Context context;
        private String pageName;

        public StickerGroupAdapter(@NonNull Context context, @NonNull String pageName, UpdateCallback listener) {
            this.listener = listener;
            this.context = context;
            this.pageName = pageName;
        }

        /**
         * Appends rather than replaces, then redraws every row.
         */
        void addAll(Collection<Sticker2.StickerGroup> groups) {
            synchronized (lock) {
                this.groups.addAll(groups);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getNormalItemCount() {
            return groups.size();
        }

        @Override
        public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof StickerGroupViewHolder) {
                Sticker2.StickerGroup item = getGroup(position);
                StickerGroupViewHolder viewHolder = (StickerGroupViewHolder) holder;
                viewHolder.bind(item, editMode, this);
            }
        }

        public Sticker2.StickerGroup getGroup(int position) {
            return groups.get(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_view_sticker2_management, parent, false);
            return new StickerGroupViewHolder(view);
        }

        /**
         * Moves one group and keeps the other rows in order. Example on [A,B,C,D]: from 1 to 3
         * removes B to get [A,C,D], then inserts it at 3 to get [A,C,D,B]. From 3 to 1 inserts D
         * at 1 to get [A,D,B,C,D], then removes the old copy, now shifted to index 4, to get
         * [A,D,B,C]. Each call triggers onUpdated, so every step of a drag starts a new save.
         */
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder holder, int fromPosition, int toPosition) {
            if (Logger2.isLoggable(TAG)) {
                Log.v(TAG, "onItemMove");
            }
            Sticker2.StickerGroup group = groups.get(fromPosition);
            if (fromPosition < toPosition) {
                groups.remove(fromPosition);
                groups.add(toPosition, group);
            } else {
                groups.add(toPosition, group);
                groups.remove(fromPosition + 1);
            }
            notifyItemMoved(fromPosition, toPosition);
            if (listener != null) {
                listener.onUpdated(groups);
            }
            EventTracker.ExtraBundle extras = EventTracker.createExtras();
            extras.put("from", String.valueOf(fromPosition));
            extras.put("to", String.valueOf(toPosition));
            extras.put("group_id", group.key);
            EventTracker.logEventWithExtras(context, pageName, "sort", "move", extras);
            return true;
        }

        @Override
        public void onItemSwiped(int position) {
            // The bounds check rejects positions such as -1 that getAdapterPosition gives for a
            // row no longer in the adapter. For an undeletable group, the full refresh redraws the
            // swiped-away row back in place.
            synchronized (lock) {
                if (position >= 0 && position < groups.size()) {
                    Sticker2.StickerGroup group = groups.get(position);
                    if (StickerManager.undeletableKeys.contains(group.key)) {
                        notifyDataSetChanged();
                    } else {
                        // removeGroup takes lock again while it is already held; Java's intrinsic
                        // locks are reentrant, so this does not block.
                        removeGroup(group, position);
                    }
                }
            }
        }

        /**
         * Adds the group to deletedGroups before removing it from the list, under the lock. The
         * removal notice and onUpdated run after the lock is released, and an out-of-range index
         * returns without changing anything.
         */
        private void removeGroup(Sticker2.StickerGroup group, int index) {
            synchronized (lock) {
                if (index < 0 || index >= groups.size()) return;
                deletedGroups.add(group);
                groups.remove(index);
            }
            notifyItemRemoved(index);
            if (listener != null) {
                listener.onUpdated(groups);
            }
            EventTracker.ExtraBundle extras = EventTracker.createExtras();
            extras.put("group_id", group.key);
            EventTracker.logEventWithExtras(context, pageName, "delete", "click", extras);
        }

        @Override
        public void onStickerClick(Sticker2.StickerGroup group, int index) {
            //直接删单个
            removeGroup(group, index);
        }

        /**
         * Every row reports drag and swipe directions; canLongPressDrag and canSwipe decide which
         * of them is actually active.
         */
        @Override
        public boolean isDraggable(RecyclerView.ViewHolder viewHolder) {
            return true;
        }

        /**
         * Drag is available only outside edit mode and swipe only inside it, so the two gestures
         * are never enabled at the same time.
         */
        @Override
        public boolean canLongPressDrag() {
            return !editMode;
        }

        @Override
        public boolean canSwipe() {
            return editMode;
        }

        /**
         * Redraws every row so each one switches between the delete icon and the handle icon.
         */
        void setEditMode(boolean edit) {
            editMode = edit;
            notifyDataSetChanged();
        }

        boolean isEditMode() {
            return editMode;
        }
    }

    /**
     * Keeps the group and edit mode from the last bind so onClick can decide whether a tap
     * deletes.
     */
    private static class StickerGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        boolean editing;
        OnStickerClickListener listener;
        Sticker2.StickerGroup group;

        AppCompatImageView iconView;
        AppCompatTextView titleView;
        AppCompatImageView deleteView;

        StickerGroupViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            iconView = itemView.findViewById(R.id.icon);
            deleteView = itemView.findViewById(R.id.icon1);
        }

        void bind(Sticker2.StickerGroup group, boolean editing, OnStickerClickListener listener) {
            if (Logger2.isLoggable(TAG)) {
                Log.v(TAG, "viewHolder.bind");
            }
            this.editing = editing;
            this.listener = listener;
            this.group = group;

            titleView.setText(group.name);
            // In edit mode, undeletable groups hide the icon and others show a delete icon;
            // outside edit mode, every row shows a handle icon.
            if (editing) {
                if (StickerManager.undeletableKeys.contains(group.key)) {
                    deleteView.setVisibility(View.GONE);
                } else {
                    deleteView.setVisibility(View.VISIBLE);
                    deleteView.setImageResource(R.drawable.ic_action_delete);
                }
            } else {
                deleteView.setVisibility(View.VISIBLE);
                deleteView.setImageResource(R.drawable.ic_generic_view_headline);
            }
            // The drawable is tinted to the disabled text colour whichever icon was set.
            DrawableCompat.setTint(DrawableCompat.wrap(deleteView.getDrawable()),
                    ContextCompat.getColor(itemView.getContext(), R.color.text_color_disabled));
            // The listener is set in both modes, but onClick acts only while editing.
            deleteView.setOnClickListener(this);

            // The group's icon loads with a cross-fade, and the default background colour is shown
            // as placeholder and on error.
            Glide.with(iconView.getContext())
                    .load(group.icon)
                    .apply(new RequestOptions()
                            .placeholder(R.color.item_default_background)
                            .error(R.color.item_default_background)
                            .fitCenter())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(iconView);
        }

        @Override
        public void onClick(View view) {
            if (editing && !StickerManager.undeletableKeys.contains(group.key)) {
                // getAdapterPosition can be -1 while the row is being removed; removeGroup ignores
                // that index.
                listener.onStickerClick(group, getAdapterPosition());
            }
        }
    }

    interface OnStickerClickListener {
        void onStickerClick(Sticker2.StickerGroup group, int index);
    }

    /**
     * Forwards every drag and swipe decision and result to the ItemTouchAdapter, so the adapter
     * alone decides what is allowed and how the list changes.
     */
    public static class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
        private final ItemTouchAdapter mAdapter;

        public ItemTouchHelperCallback(ItemTouchAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return mAdapter.canLongPressDrag();
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return mAdapter.canSwipe();
        }

        @Override
        public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
            // A dragged row must cover 75% of a neighbouring row before the two swap, which is
            // stricter than ItemTouchHelper's default of half.
            return 0.75F;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (mAdapter.isDraggable(viewHolder)) {
                // Vertical drags reorder rows, and horizontal swipes in either direction delete
                // them.
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
            return makeMovementFlags(0, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            final int fromPos = source.getAdapterPosition();
            final int toPos = target.getAdapterPosition();
            return mAdapter.onItemMove(source, fromPos, toPos);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            final int pos = viewHolder.getAdapterPosition();
            mAdapter.onItemSwiped(pos);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // viewHolder is null when the helper returns to idle, so only the start of a drag or
            // swipe marks a row as selected; clearView clears it afterwards.
            if (viewHolder == null) return;
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setSelected(true);
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setSelected(false);
        }
    }
}
