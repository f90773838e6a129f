/*
 * Runs the keyboard's sticker panel: a tab bar with a store button sits over a ViewPager whose
 * pages are a recent-stickers page, an optional emoji maker page and one page per locally loaded
 * sticker group. initLayout builds the views and calls showLayout, which starts a
 * StickerManager.StickerGroupLoader. Its succeed callback inserts the recent (key -1) and optional
 * emoji maker (key -2) placeholder groups, fills the adapter, builds one tab per group and picks
 * the start page. The dataChange flag is set by local broadcasts and by removal of the emoji maker
 * package, and it makes the next show() tear the pages down with hide() and reload them. The
 * public show, hide, onStop and onDestroy methods form the lifecycle: onStop stops the
 * store-button animation and guide bubble, and onDestroy cancels loading and unregisters
 * listeners.
 */
package com.bralerix.inputmethod.keyboard;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.latin.LatinIME;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.zalrara.modulesystem.workman.WorkMan;
import com.zalrara.modulesystem.workman.WorkMode;
import com.bralerix.application.AppHolder;
import com.bralerix.event.app.EventTracker;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.bralerix.model.Sticker2;
import com.bralerix.model.keyboard.OnlineStickerObject;
import com.bralerix.receiver.ApkMonitorReceiver;
import com.bralerix.widget.bubble.BubbleBuilder;
import com.bralerix.widget.bubble.BubbleLayout;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;

import action.BoardAction;
import broadcast.ApkChangeListener;
import helper.FunUtils;
import helper.InputStateHelper;
import collections.CollectionFactory;
import va.RemoteConfig;
import ti.StateChecker;
import ti.StickerManager;
import event.FunEvent;
import input.session.LoadStats;
import theme.ThemeManager;
import gk.ExecutorPool;
import utils.PackageChecker;
import transform.IconTransformation;
import util.BitmapUtils;
import util.DensityUtils;
import utils.Logger2;
import utils.PreferenceUtils;

/**
 * Acts as the listener for clicks, loader results, page changes, tracking, sticker save results
 * and package changes, so every one of these callbacks works on the same fields.
 */
public class Sticker2ContainerLayout extends RelativeLayout implements View.OnClickListener,
        StickerManager.StickerLoadListener, ViewPager.OnPageChangeListener,
        TrackCallback, StickerManager.StickerActionCallback, ApkChangeListener {
    private static final String TAG = "Sticker2";
    /**
     * True when the remote config key sticker_emojimaker_tab_show is "1". Either this or the emoji
     * maker package being installed puts the key -2 emoji maker tab at index 1.
     */
    private boolean emojimakerTabAddConfig = false;
    private ObjectAnimator mRotateAnimator;
    /**
     * Starts the 540-degree spin of mIvAdd. showAddRotateAnimator posts it, and onStop removes it.
     */
    private Runnable mRotateAnimatorRunnable;
    private AppCompatImageView mIvAdd;
    /**
     * Dismisses the guide bubble two seconds after showStickerGuide shows it. onStop removes it
     * from the bubble's queue.
     */
    private Runnable mGuideDismissRunnable = null;
    /**
     * Stops the animation update listener from showing the red dot and guide more than once per
     * spin. onStop sets it to true so a listener that is still attached stays quiet.
     */
    private boolean mIsShownTips = false;

    private StickerContentAdapter mStickerContentAdapter;
    private StickerManager.StickerGroupLoader mLoadTask;
    private FrameLayout mActionStore;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Set by the broadcast receiver and by OnAPKChanged. The next show() consumes it by rebuilding
     * the pages, then clears it.
     */
    private boolean dataChange;
    private Drawable mPlaceHolderDrawable;
    /**
     * Elapsed-realtime stamp taken in showLayout. hide() records the time since this stamp as the
     * stay time.
     */
    private long mEnterTime;
    /**
     * False until the first show(). After that, a show without dataChange only refreshes the
     * recent page.
     */
    private boolean init;
    /**
     * Page index last reported by onPageSelected, used to call onPageHidden on the page being
     * left.
     */
    private int mLastPagerPosition = 0;
    private BubbleLayout mBubbleLayout;
    /**
     * Launch intent whose "id" extra names the group to open and whose "red_dot" extra allows the
     * unread counter. succeed clears it after reading the id.
     */
    Intent mData;

    /**
     * Any of the sticker add, remove or position broadcasts registered in initLayout only marks
     * the data as stale. The reload waits until show().
     */
    protected BroadcastReceiver mSticker2BroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dataChange = true;
        }
    };

    public Sticker2ContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public Sticker2ContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Stores the launch intent before initLayout runs, so loadLocalStickerGroups, which initLayout
     * starts, can pass its "id" extra to the loader.
     */
    public Sticker2ContainerLayout(Context context, Intent data) {
        super(context);
        mData = data;
        initLayout();
    }

    private View createEmojiMakerTabView() {
        return LayoutInflater.from(getContext())
                .inflate(R.layout.view_sticker2_emoji_maker_tab, this, false);
    }

    /**
     * Builds the custom tab view for one group, chosen by key. Key -2 gets the inflated emoji
     * maker tab. Key -1 gets a 24dp recent icon, using the active drawable when cacheView is true
     * (the tab starts selected). Any other key gets a 26dp icon loaded by Glide. GIF groups wrap
     * the icon in a FrameLayout with a badge, so the returned view is not always an ImageView.
     */
    private View createTabView(ViewGroup parent, Sticker2.StickerGroup group, boolean cacheView) {
        if ("-2".equals(group.key)) {
            return createEmojiMakerTabView();
        }

        AppCompatImageView imageView = new AppCompatImageView(parent.getContext());
        if ("-1".equals(group.key)) {
            int size = DensityUtils.dpToPx(AppHolder.getInstance().getContext(), 24.0f);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            imageView.setColorFilter(FunUtils.getIconColor(), PorterDuff.Mode.MULTIPLY);
            imageView.setImageResource(cacheView ? R.drawable.recent_active : R.drawable.recent_normal);
        } else {
            int size = DensityUtils.dpToPx(AppHolder.getInstance().getContext(), 26f);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size, size);
            imageView.setLayoutParams(layoutParams);
            int padding = DensityUtils.dpToPx(parent.getContext(), 1f);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setBackgroundResource(R.drawable.background_sticker_content);
            // The tinted loading drawable serves as both placeholder and error image, so a failed
            // icon load still shows a themed square.
            Glide.with(parent.getContext())
                    .load(group.icon)
                    .apply(RequestOptions.bitmapTransform(new IconTransformation())
                            .placeholder(mPlaceHolderDrawable)
                            .error(mPlaceHolderDrawable))
                    .into(imageView);
            if (group.isGifType()) {
                FrameLayout frameLayout = new FrameLayout(parent.getContext());
                frameLayout.setLayoutParams(layoutParams);
                frameLayout.addView(imageView);

                ImageView icon = new ImageView(parent.getContext());
                icon.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
                icon.setImageResource(R.drawable.ic_gifsticker_kb);
                frameLayout.addView(icon);
                return frameLayout;
            }
        }
        return imageView;
    }

    /**
     * Order matters here. The receiver and placeholder come first, then the tab bar and pager are
     * added. The BubbleLayout is added last so it draws above both. The adapter is attached before
     * showLayout starts the loader whose result fills it.
     */
    private void initLayout() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.sticker_added");
        intentFilter.addAction("coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.sticker_removed");
        intentFilter.addAction("sticker_position_updated");

        LocalBroadcastManager.getInstance(AppHolder.getInstance().getContext()).registerReceiver(
                mSticker2BroadcastReceiver, intentFilter);
        mPlaceHolderDrawable = ContextCompat.getDrawable(AppHolder.getInstance().getContext(), R.drawable.sticker_loading);
        int baseContainerColor = ThemeManager.getInstance().getColor("emojiBaseContainerColor");
        mPlaceHolderDrawable = BitmapUtils.tintDrawable(mPlaceHolderDrawable, baseContainerColor);
        final int tabHeight = getContext().getResources().getDimensionPixelSize(R.dimen.sticker2_tab_height);
        RelativeLayout.LayoutParams layoutParams;
        // Only the exact string "1" enables the tab. The default "0" or any other value leaves it
        // off.
        emojimakerTabAddConfig = "1".equals(RemoteConfig.getInstance().getString("sticker_emojimaker_tab_show", "0"));

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        mViewPager = new ViewPager(getContext());

        // Applied before the tab bar is inflated, so the Material TabLayout inside it resolves its
        // theme attributes from AppTheme.
        getContext().setTheme(R.style.AppTheme);

        RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.view_sticker2_tab, this, false);
        mTabLayout = relativeLayout.findViewById(R.id.tab_layout);
        mTabLayout.setSelectedTabIndicatorColor(LatinIME.getInstance().getResources().getColor(R.color.accent_color));
        mActionStore = relativeLayout.findViewById(R.id.action);
        mIvAdd = relativeLayout.findViewById(R.id.iv_add);
        mIvAdd.setImageResource(R.drawable.ic_textface_add);
        Drawable addIcon = DrawableCompat.wrap(mIvAdd.getDrawable());
        DrawableCompat.setTint(addIcon, FunUtils.getIconColor());
        mIvAdd.setImageDrawable(addIcon);
        // Spins the add icon from 0 to 540 degrees over 1200 ms. The view is left at 540, which is
        // why showAddRotateAnimator resets the rotation before the next run.
        mRotateAnimator = ObjectAnimator.ofFloat(mIvAdd, "rotation", 0f, 540f);
        mRotateAnimator.setDuration(1200);
        mRotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        // Each run attaches a new update listener. onStop clears all of them with
        // removeAllUpdateListeners.
        mRotateAnimatorRunnable = () -> {
            if (mRotateAnimator == null) {
                return;
            }
            mIsShownTips = false;
            // Show the red dot and the guide once the rotation is almost finished
            mRotateAnimator.addUpdateListener(animator -> {
                // The listener fires on every frame once the fraction passes the threshold, so the
                // mIsShownTips check prevents repeat calls on later frames.
                if (mIsShownTips || animator.getAnimatedFraction() < 0.9166667f) {
                    return;
                }
                showRedDot();
                showStickerGuide();
                mIsShownTips = true;
            });
            mRotateAnimator.start();
        };

        // Replaces the accent color set above with the theme's base container color, the same
        // color used to tint the placeholder.
        mTabLayout.setSelectedTabIndicatorColor(ThemeManager.getInstance().getColor("emojiBaseContainerColor"));

        mActionStore.setOnClickListener(this);
        mActionStore.setVisibility(VISIBLE);

        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, tabHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, TRUE);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, TRUE);
        addView(relativeLayout, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Places the pager under the view with id layout_sticker2_bar, so its top sits below the
        // tab bar of height tabHeight.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.layout_sticker2_bar);
        addView(mViewPager, layoutParams);

        mBubbleLayout = new BubbleLayout(getContext());
        mBubbleLayout.setVisibility(View.GONE);
        addView(mBubbleLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mStickerContentAdapter = new StickerContentAdapter(getContext(),
                baseContainerColor, this);
        // Called while no pages exist yet. It only sets the flag that makes createRecentView fetch
        // recents right away instead of showing a loading state.
        mStickerContentAdapter.enableRecent();
        mStickerContentAdapter.setListener(this);
        mViewPager.setAdapter(mStickerContentAdapter);


        showLayout();

        // Runs after showLayout, so the preference-stored recents are merged in the background
        // while the groups load.
        synchRecentData();
        ApkMonitorReceiver.addListener(this);
    }

    /**
     * Acts only on removals of packages whose name starts with the emoji maker prefix; installs
     * and empty values return early. Marking dataChange makes the next show() rebuild the tabs,
     * and the emoji maker tab then returns only if remote config still enables it.
     */
    @Override
    public void OnAPKChanged(String action, String packageName) {
        if (TextUtils.isEmpty(action) || !Intent.ACTION_PACKAGE_REMOVED.equals(action)
                || TextUtils.isEmpty(packageName)) {
            return;
        }
        if (packageName.startsWith("com.emoji.android.emojidiy")) {
            dataChange = true;
        }
    }

    public void setData(Intent data) {
        mData = data;
    }

    public void onCreate() {}

    public void onStart() {}

    /**
     * mIsShownTips is set first so that an update listener firing before the cancel takes effect
     * does not show the red dot or guide. The store button is made invisible here; show() or
     * showLayout makes it visible again.
     */
    public void onStop() {
        mIsShownTips = true;
        if (mRotateAnimator != null) {
            if (mRotateAnimator.isRunning()) {
                mRotateAnimator.cancel();
            }
            mRotateAnimator.removeAllUpdateListeners();
        }
        mIvAdd.removeCallbacks(mRotateAnimatorRunnable);
        if (mBubbleLayout != null && mBubbleLayout.isShowing()) {
            mBubbleLayout.removeCallbacks(mGuideDismissRunnable);
            mBubbleLayout.dismiss();
        }
        mActionStore.setVisibility(INVISIBLE);
    }

    /**
     * Cancels a pending group load, then drops the package and broadcast listeners registered in
     * initLayout. Clearing Glide's memory cache is best effort, and any Throwable from it is
     * swallowed.
     */
    public void onDestroy() {
        if (mLoadTask != null) {
            mLoadTask.cancel(true);
        }
        ApkMonitorReceiver.removeListener(this);

        if (mSticker2BroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(AppHolder.getInstance().getContext()).unregisterReceiver
                    (mSticker2BroadcastReceiver);
        }
        try {
            Glide.get(getContext().getApplicationContext()).clearMemory();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Store visibility follows StateChecker.isStoreHidden, and the add-icon spin with its tips
     * runs only when the store is visible. With dataChange set, the pages are torn down and
     * reloaded. Otherwise, from the second call on, only the cached page at index 0 is asked to
     * fetch recents again, and only if it is the recent page.
     */
    public void show() {
        if (StateChecker.isStoreHidden()) {
            mActionStore.setVisibility(GONE);
        } else {
            mActionStore.setVisibility(VISIBLE);
            showAddRotateAnimator();
        }

        if (dataChange) {
            hide();
            showLayout();
            dataChange = false;
        } else if (init) {
            if (null != mStickerContentAdapter) {
                View recentStickerView = mStickerContentAdapter.getCachedView(0);
                if (null != recentStickerView && recentStickerView instanceof RecentStickerView) {
                    ((RecentStickerView) recentStickerView).fetchRecent();
                }
            }
        }
        init = true;
    }

    /**
     * Detaches the pager from the adapter and both listener chains and removes every tab, leaving
     * a blank panel until showLayout reloads. The logged stay time is measured from the last
     * showLayout.
     */
    public void hide() {
        mViewPager.removeOnPageChangeListener(this);
        mStickerContentAdapter.reset();
        mViewPager.setAdapter(null);
        mViewPager.clearOnPageChangeListeners();
        mTabLayout.clearOnTabSelectedListeners();
        mTabLayout.removeAllTabs();
        LoadStats.recordStayTime(SystemClock.elapsedRealtime() - mEnterTime);
    }


    /**
     * Only the store button is handled. The keyboard window is hidden and the emoji board closed
     * before the store activity starts. FLAG_ACTIVITY_NEW_TASK is what allows starting an Activity
     * from a non-Activity context.
     */
    @Override
    public void onClick(View v) {
        if (v == mActionStore) {
            Intent intent = NavigationActivity.newIntent(v.getContext(), "kb_emoji");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            //jump to sticker store
            if (null == v.getContext()) {
                return;
            }
            LatinIME.getInstance().hideWindow();
            InputStateHelper.closeBoard(BoardAction.BOARD_EMOJI);
            v.getContext().startActivity(intent);
            // Read before the else branch below turns the flag off, so the logged notify value
            // reflects the state at the moment of the click.
            final boolean firstEnter = PreferenceUtils.getBoolean(v.getContext().getApplicationContext(), "sticker2_first_time_show_notify", true);
            if (StickerManager.getInstance().isUnreadCountEnabled()) {
                //Clear the count on the menu
                StickerManager.getInstance().setUnreadStickersCount(0);
                EventBus.getDefault().post(new FunEvent(FunEvent.EventType.FUN_UNREAD_STICKERS_COUNT_UPDATE));
            } else {
                PreferenceUtils.setBoolean(v.getContext().getApplicationContext(), "sticker2_first_time_show_notify", false);
            }

            // The tag holds the show value last stored by displayStoreNotifyCount or
            // displayStoreNotifyIcon. Before either has run, the first-time flag read above is
            // used instead.
            boolean notify;
            Object tag = v.getTag();
            if (null != tag) {
                notify = (boolean) tag;
            } else {
                notify = firstEnter;
            }
            EventTracker.ExtraBundle bundle = EventTracker.createExtras();
            bundle.put("notify", String.valueOf(notify));
            EventTracker.logRealtimeEventWithExtras(v.getContext(), "kb_sticker_store", "click", "click", bundle);
            EventTracker.getInstance().track("kb_sticker_store_click", bundle.getBundle(), 2);
        }
    }

    /**
     * Returns the stickers saved as JSON under sticker_online_recent_keys. An empty value and a
     * parse failure both yield a new empty list, so the result is never null.
     */
    public List<OnlineStickerObject> getRecentSticker() {
        String jsonInfo = PreferenceUtils.getString(AppHolder.getInstance().getContext(), "sticker_online_recent_keys", "");
        if (TextUtils.isEmpty(jsonInfo)) {
            return CollectionFactory.newList();
        }
        List<OnlineStickerObject> imagePojoList = null;
        try {
            imagePojoList = LoganSquare.parseList(jsonInfo, OnlineStickerObject.class);
        } catch (Exception e) {
            Logger2.error("json parse error", e);
        }
        return imagePojoList == null ? CollectionFactory.newList() : imagePojoList;
    }

    /**
     * Moves the preference-stored recents into StickerManager's recent list on an IO worker. Each
     * object goes to the front after any equal entry is removed, so the last JSON entry ends up
     * first: recents [X, Y] with JSON [Y, Z] become [Y, X], then [Z, Y, X]. The preference key is
     * removed only after a non-empty list has been saved.
     */
    private void synchRecentData() {
        WorkMan.getInstance().obtain(Void.class).next(WorkMode.IO(), input -> getRecentSticker()).submit(WorkMode.IO(), list -> {
            if (list != null && !list.isEmpty()) {
                List<Sticker2> recentStickers = StickerManager.getInstance().getRecentStickers();
                if (recentStickers == null) {
                    recentStickers = new ArrayList<>();
                }
                for (OnlineStickerObject object : list) {
                    Sticker2 sticker2 = new Sticker2();
                    sticker2.key = object.id;
                    Sticker2.Image image = new Sticker2.Image();
                    OnlineStickerObject.Image small = object.small;
                    // Prefers the small image and falls back to the large one. When both are null
                    // the Image stays empty, and an empty URL is then replaced by the preview.
                    if (small != null || (small = object.large) != null) {
                        image.height = small.height;
                        image.width = small.width;
                        image.url = small.url;
                    }
                    if (TextUtils.isEmpty(image.url)) {
                        image.url = object.preview;
                    }
                    sticker2.image = image;
                    sticker2.preview = image;
                    sticker2.type = -1;
                    sticker2.name = "sticker1";
                    // Matching uses Sticker2.equals. Only the first equal entry is removed before
                    // the new one is added at index 0.
                    if (recentStickers.contains(sticker2)) {
                        for (ListIterator<Sticker2> iterator = recentStickers.listIterator(); iterator.hasNext(); ) {
                            if (iterator.next().equals(sticker2)) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                    recentStickers.add(0, sticker2);
                }
                StickerManager.getInstance().saveRecentStickers(recentStickers);
                //Delete previous data
                PreferenceUtils.remove(AppHolder.getInstance().getContext(), "sticker_online_recent_keys");
            }
        });
    }

    /**
     * Receives the loaded groups. The list is handed to StickerManager before the placeholders are
     * inserted into the same list object. Key -2 (when enabled) and then key -1 are each inserted
     * at index 0, giving [-1, -2, groups...] or [-1, groups...].
     */
    @Override
    public void succeed(StickerManager.StickerGroupLoader loader, List<Sticker2.StickerGroup> groupList) {
        StickerManager.getInstance().setGroups(groupList);

        // The intent's group id applies only to this load. mData is cleared right after, so later
        // reloads fall back to the saved last page.
        String groupKey = mData != null ? mData.getStringExtra("id") : null;
        mData = null;
        // hide() detaches the adapter, so a reload after dataChange reattaches it here.
        if (null == mViewPager.getAdapter()) {
            mViewPager.setAdapter(mStickerContentAdapter);
        }

        EventTracker.ExtraBundle bundle = EventTracker.createExtras();
        if (emojimakerTabAddConfig || PackageChecker.isInstalled(getContext(), "com.emoji.android.emojidiy")) {
            Sticker2.StickerGroup holder = new Sticker2.StickerGroup();
            holder.key = "-2";
            groupList.add(0, holder);
            com.bralerix.event.app.EventTracker.logEventWithExtras(getContext(), "emojimaker_tab_sticker", "emojimaker", "show", bundle);
            EventTracker.getInstance().track("emojimaker_tab_sticker", bundle.getBundle(), 2);

        }

        Sticker2.StickerGroup holder = new Sticker2.StickerGroup();
        holder.key = "-1";
        groupList.add(0, holder);
        mStickerContentAdapter.setGroups(groupList);

        int startPageIndex = 0;
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        // Start page rules, traced with loaded groups [A, B]. With the emoji maker tab the list is
        // [-1, -2, A, B], and with no matching key the start is 2 (A). Without it the list is [-1,
        // A, B] and the start is 1. A key found in the list overrides both. Key -1 skips the
        // search and keeps 1 whenever there are at least two entries.
        if (TextUtils.isEmpty(groupKey)) {
            groupKey = PreferenceUtils.readString(AppHolder.getInstance()
                    .getContext(), "sticker2_last_display_item");
        }
        startPageIndex = groupList.size() >= 2 ? 1 : 0;
        if (!TextUtils.equals(groupKey, "-1")) {
            startPageIndex = groupList.size() > 0 && (emojimakerTabAddConfig || PackageChecker.isInstalled(getContext(), "com.emoji.android.emojidiy")) ? 2 : startPageIndex;
            for (int i = 0; i < groupList.size(); ++i) {
                if (TextUtils.equals(groupList.get(i).key, groupKey)) {
                    startPageIndex = i;
                    break;
                }
            }
        }

        // Set without smooth scrolling before the tabs exist. Each tab added next is selected only
        // if its index matches, which keeps the pager and tabs in step.
        mViewPager.setCurrentItem(startPageIndex, false);

        for (int i = 0; i < groupList.size(); ++i) {
            TabLayout.Tab tab = mTabLayout.newTab();
            View tabView = createTabView(mTabLayout, mStickerContentAdapter.getGroup(i), startPageIndex == i);
            tab.setCustomView(tabView);
            mTabLayout.addTab(tab, startPageIndex == i);
        }
        // Runs after all tabs exist, so tab index 1 can be inspected.
        updateEmojiMakerTab();
    }

    /**
     * A newly saved group is inserted at page 1, right after the recent page, selected in the
     * pager, and given a selected tab at the same index.
     */
    @Override
    public void onSuccessful(Sticker2.StickerGroup group) {
        mStickerContentAdapter.addGroup(1, group);
        mViewPager.setCurrentItem(1);
        TabLayout.Tab tab = mTabLayout.newTab();
        tab.setCustomView(createTabView(mTabLayout, group, true));
        mTabLayout.addTab(tab, 1, true);
    }

    @Override
    public void onFailure(Sticker2.StickerGroup group) {
        InputStateHelper.showToast(R.string.sticker2_action_save_failed, Toast.LENGTH_SHORT);
    }

    /**
     * Cancels any running loader before starting a new one. The first-time cover flag is read and
     * then turned off, so only the first load ever requests the cover.
     */
    private void loadLocalStickerGroups() {
        if (mLoadTask != null) {
            mLoadTask.cancel(true);
        }
        if (Logger2.isLoggable(TAG)) {
            Log.v(TAG, "getLocalStickerGroups");
        }

        boolean showCover = PreferenceUtils.getBoolean(getContext().getApplicationContext(), "sticker2_first_time_show", true);
        if (showCover) {
            PreferenceUtils.setBoolean(getContext().getApplicationContext(), "sticker2_first_time_show", false);
        }
        String groupId = null;
        if (mData != null) {
            groupId = mData.getStringExtra("id");
        }
        // The loader gets this view as its listener and the optional group id from mData, and
        // succeed receives its groups.
        mLoadTask = new StickerManager.StickerGroupLoader(getContext().getApplicationContext(), this, showCover, groupId);
        mLoadTask.executeOnExecutor(ExecutorPool.THREAD_POOL);
    }

    /**
     * Logs a group event only when the reporting view fits the current page. On the recent page
     * only a RecentStickerView counts; on other pages the adapter must hold a group at the current
     * index.
     */
    @Override
    public void onTrack(View view, Sticker2.StickerGroup group, String category, String action) {
        if (group == null) {
            return;
        }
        int currentPosition = mViewPager.getCurrentItem();
        boolean shouldLog = false;
        if (currentPosition == StickerContentAdapter.recentPosition) {
            shouldLog = view instanceof RecentStickerView;

        } else {
            shouldLog = mStickerContentAdapter.getGroup(currentPosition) != null;
        }
        if (shouldLog) {
            EventTracker.ExtraBundle bundle = EventTracker.createExtras();
            bundle.put("group_id", group.key);
            if (!TextUtils.isEmpty(group.name)) {
                bundle.put("group_name", group.name);
            }
            EventTracker.logRealtimeEventWithExtras(getContext(), category, action, "click", bundle);
            EventTracker.getInstance().track(category + "_" + action, bundle.getBundle(), 2);
        }
    }

    /**
     * Persists that the emoji maker tab was opened. hasShown reads the same key to hide the tab's
     * badge.
     */
    private void setShown(Context context) {
        PreferenceUtils.setBoolean(context, "emojiMakerTabClicked", true);
    }

    private boolean hasShown(Context context) {
        return PreferenceUtils.getFlag(context, "emojiMakerTabClicked");
    }

    /**
     * Shows the badge on the tab at index 1 until that tab has been visited. Only a custom view
     * containing a notify_icon view is affected. The image and frame tab views built by
     * createTabView are created without ids, so a group tab at index 1 returns here unchanged.
     */
    private void updateEmojiMakerTab() {
        if (mTabLayout == null || mTabLayout.getTabCount() < 1) {
            return;
        }

        TabLayout.Tab tab = mTabLayout.getTabAt(1);
        if (tab == null) {
            return;
        }

        View tabView = tab.getCustomView();
        if (tabView == null) {
            return;
        }

        View notify = tabView.findViewById(R.id.notify_icon);
        if (notify == null) {
            return;
        }
        notify.setVisibility(hasShown(getContext()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Switches the recent tab between its active and normal icons and restores its 24dp size. A
     * tab at index 0 whose view is not an AppCompatImageView is left as it is.
     */
    private void updateRecentTab(boolean isRecent) {
        if (mTabLayout == null) {
            return;
        }
        TabLayout.Tab tab = mTabLayout.getTabAt(0);
        if (tab == null) {
            return;
        }
        int imgRes = R.drawable.recent_normal;
        if (isRecent) {
            imgRes = R.drawable.recent_active;
        }
        View tabView = tab.getCustomView();
        if (tabView == null) {
            return;
        }
        if (tabView instanceof AppCompatImageView) {
            int size = DensityUtils.dpToPx(AppHolder.getInstance().getContext(), 24.0f);
            tabView.getLayoutParams().width = size;
            tabView.getLayoutParams().height = size;
            ((AppCompatImageView) tabView).setImageResource(imgRes);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Saves the selected group's key so the next load without an intent id reopens this page. The
     * page being left gets onPageHidden, and the new page is refreshed according to its view type.
     * Pages not yet created, or already collected, return null from the cache and are skipped.
     */
    @Override
    public void onPageSelected(int position) {
        String groupKey = mStickerContentAdapter.getGroup(position).key;
        if (Logger2.isLoggable(TAG)) {
            Log.v(TAG, String.format("onPageSelected, save current page %1$s",
                    groupKey));
        }
        PreferenceUtils.setString(getContext(), "sticker2_last_display_item", groupKey);

        if (position != mLastPagerPosition) {
            View lastView = mStickerContentAdapter.getCachedView(mLastPagerPosition);
            if (lastView instanceof StickerGroupView) {
                ((StickerGroupView) lastView).onPageHidden();
            }
            mLastPagerPosition = position;
        }

        View currentView = mStickerContentAdapter.getCachedView(position);

        if (currentView instanceof StickerGroupView) {
            ((StickerGroupView) currentView).refresh();
            ((StickerGroupView) currentView).onPageShown();
        } else if (currentView instanceof RecentStickerView) {
            ((RecentStickerView) currentView).refresh();
            ((RecentStickerView) currentView).onRecentShown();
        } else if (currentView instanceof Sticker2EmojiMakerView) {
            ((Sticker2EmojiMakerView) currentView).refresh();
            EventTracker.ExtraBundle bundle = EventTracker.createExtras();
            bundle.put("install_status", PackageChecker.isInstalled(AppHolder.getInstance().getContext(), "com.emoji.android.emojidiy") ? "1" : "0");
            EventTracker.logRealtimeEventWithExtras(AppHolder.getInstance().getContext(), "kb_sticker_maker", "click", "click", bundle);
            EventTracker.getInstance().track("kb_sticker_maker_click", bundle.getBundle(), 2);
        }
        // When the emoji maker tab is present it sits at index 1, so visiting page 1 marks it as
        // seen and removes its badge.
        if (emojimakerTabAddConfig || PackageChecker.isInstalled(AppHolder.getInstance().getContext(), "com.emoji.android.emojidiy")) {
            if (position == 1) {
                setShown(getContext());
            }
            updateEmojiMakerTab();
        }
        // Any page whose cached view is not a RecentStickerView, including one not yet cached,
        // puts the recent tab in its normal icon.
        updateRecentTab(currentView instanceof RecentStickerView);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Registers this view as a page listener again, since hide() cleared all of them, and starts
     * the group load. The enter time taken here is where the stay time recorded by hide() begins.
     */
    private void showLayout() {
        mActionStore.setVisibility(VISIBLE);
        mViewPager.setVisibility(VISIBLE);
        StickerManager.getInstance().refreshState();
        mViewPager.addOnPageChangeListener(this);
        loadLocalStickerGroups();
        mEnterTime = SystemClock.elapsedRealtime();
    }

    /**
     * Resets the rotation the previous spin left at 540. The spin then starts 200 ms later through
     * mIvAdd's message queue, so onStop can cancel it with removeCallbacks.
     */
    private void showAddRotateAnimator() {
        if (mIvAdd.getRotation() != 0) {
            mIvAdd.setRotation(0f);
        }
        mIvAdd.postDelayed(mRotateAnimatorRunnable, 200L);
    }

    /**
     * Shown only once, tracked by the sticker2_more_stickers_guide flag, which is checked first
     * and set after showing. The bubble points at the store button and is dismissed after 2000 ms
     * unless onStop dismisses it earlier.
     */
    private void showStickerGuide() {
        final String tipKey = "sticker2_more_stickers_guide";
        if (PreferenceUtils.getFlag(getContext().getApplicationContext(), tipKey)) {
            return;
        }

        Context context = AppHolder.getInstance().getContext();
        View content = View.inflate(context, R.layout.layout_more_stickers_tip, null);

        BubbleBuilder builder = mBubbleLayout.createBubble(content);
        builder.setDimBackground(false);
        builder.setAnchorView(mActionStore);
        builder.setArrowSize(20, 12);
        builder.setEdgeMargin(DensityUtils.dpToPx(context, 4f));
        builder.setBackgroundColor(ContextCompat.getColor(context, R.color.clipboard_switch_tip_bg));
        builder.setInsetAndRadius(DensityUtils.dpToPx(context, 5f), DensityUtils.dpToPx(context, 4f));
        builder.show();

        mGuideDismissRunnable = () -> {
            if (mBubbleLayout != null && mBubbleLayout.isShowing()) {
                mBubbleLayout.dismiss();
            }
        };
        mBubbleLayout.postDelayed(mGuideDismissRunnable, 2000L);
        PreferenceUtils.setBoolean(getContext().getApplicationContext(), tipKey, true);
    }

    /**
     * Stores show as the store button's tag for onClick's notify value. Counts above 9 switch from
     * digits to the nine-plus view: 12 shows nine-plus, while 7 shows "7".
     */
    private void displayStoreNotifyCount(boolean show, int count) {
        FrameLayout notifyLayout = mActionStore.findViewById(R.id.notify_count);
        mActionStore.setTag(show);
        if (!show) {
            notifyLayout.setVisibility(GONE);
            return;
        }
        notifyLayout.setVisibility(VISIBLE);
        TextView notifyCount = mActionStore.findViewById(R.id.num);
        View ninePlus = mActionStore.findViewById(R.id.nine_plus);
        if (count > 9) {
            notifyCount.setVisibility(GONE);
            ninePlus.setVisibility(VISIBLE);
        } else {
            ninePlus.setVisibility(GONE);
            notifyCount.setVisibility(VISIBLE);
            notifyCount.setText(String.valueOf(count));
        }
    }

    /**
     * Dot variant used when unread counting is off. It also stores show in the tag for onClick.
     */
    private void displayStoreNotifyIcon(boolean show) {
        AppCompatImageView notifyIcon = mActionStore.findViewById(R.id.notify_icon);
        mActionStore.setTag(show);
        notifyIcon.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * With unread counting enabled, the counter appears only when the launch intent carries
     * red_dot=true and StickerManager reports unread stickers. Otherwise the dot follows the
     * first-time flag, which onClick turns off.
     */
    private void showRedDot() {
        if (StickerManager.getInstance().isUnreadCountEnabled()) {
            boolean show;
            if (null != mData) {
                show = mData.getBooleanExtra("red_dot", false);
            } else {
                show = false;
            }
            show = (show && StickerManager.getInstance().hasUnreadStickers());
            displayStoreNotifyCount(show, StickerManager.getInstance().getUnreadStickersCount());
        } else {
            boolean show = PreferenceUtils.getBoolean(getContext().getApplicationContext(),
                    "sticker2_first_time_show_notify", true);
            displayStoreNotifyIcon(show);
        }
    }

    /**
     * Pager adapter that maps each group to a page by key and keeps weak references to created
     * pages by position. This lets the outer view reach live pages without keeping destroyed ones
     * alive.
     */
    private static class StickerContentAdapter extends PagerAdapter {
        /**
         * Keeps its default of 0, matching the index where succeed places the recent group.
         */
        private static int recentPosition;
        private Context context;
        private List<Sticker2.StickerGroup> groups;
        private int color;
        /**
         * Guards groups and viewCache where they are changed in bulk. Reads in getGroup and
         * getCachedView take no lock.
         */
        private final Object lock = new Object();
        private SparseArrayCompat<WeakReference<View>> viewCache;
        private TrackCallback trackCallback;
        private StickerManager.StickerLoadListener listener;
        private boolean recentEnabled = false;
        /**
         * getCount reports 0 while this is true, and addGroup sets it back to false.
         */
        private boolean hidden = false;

        StickerContentAdapter(Context context, int color, TrackCallback callback) {
            this.context = context;
            this.groups = new ArrayList<>();
            this.color = color;
            this.viewCache = new SparseArrayCompat<>();
            this.trackCallback = callback;
        }

        private View createEmojiMakerView() {
            Sticker2EmojiMakerView view = new Sticker2EmojiMakerView(context);
            view.setColor(color);
            view.setup();
            view.refresh();
            if (Logger2.isLoggable(TAG)) {
                Log.v(TAG, "createEmojiMakerView->" + recentEnabled);
            }
            return view;
        }

        /**
         * Shows recents at once when enableRecent has run since the last reset; otherwise it shows
         * a loading state until enableRecent fetches them.
         */
        private View createRecentView() {
            RecentStickerView view = new RecentStickerView(context);
            view.setOnTrackCallback(trackCallback);
            view.setColor(color);
            view.setup();
            view.refresh();
            if (Logger2.isLoggable(TAG)) {
                Log.v(TAG, "createRecentView->" + recentEnabled);
            }
            if (recentEnabled) {
                view.fetchRecent();
            } else {
                view.showLoading();
            }
            return view;
        }

        private View createStickerGroupView(Sticker2.StickerGroup group) {
            StickerGroupView view = new StickerGroupView(context);
            view.setOnTrackCallback(trackCallback);
            view.setColor(color);
            view.setup();
            view.showLoading();
            if (Logger2.isLoggable(TAG)) {
                Log.v(TAG, "createSticker2ContentView->" + group.key);
            }
            view.setSticker2Group(group);
            view.refresh();
            return view;
        }

        private void cacheView(int position, View view) {
            synchronized (lock) {
                viewCache.put(position, new WeakReference<View>(view));
            }
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            super.startUpdate(container);
        }

        /**
         * Position is at least 1 so the recent page at 0 stays first. The default getItemPosition
         * keeps existing pages in place after notifyDataSetChanged, so the page already cached at
         * this index is reloaded with the new group by hand.
         */
        public void addGroup(@IntRange(from = 1, to = Integer.MAX_VALUE) int position, Sticker2.StickerGroup group) {
            hidden = false;
            synchronized (lock) {
                groups.add(position, group);
            }
            notifyDataSetChanged();
            View view = getCachedView(position);
            if (view instanceof StickerGroupView) {
                StickerGroupView groupView = (StickerGroupView) view;
                groupView.showLoading();
                groupView.setSticker2Group(group);
                groupView.refresh();
            }
        }

        public void setGroups(Collection<Sticker2.StickerGroup> groups) {
            synchronized (lock) {
                this.groups.clear();
                this.groups.addAll(groups);
            }
            notifyDataSetChanged();
        }

        /**
         * Clears the groups, cached views and recent flag, then notifies the pager of the empty
         * list.
         */
        public void reset() {
            recentEnabled = false;
            synchronized (lock) {
                this.groups.clear();
                this.viewCache.clear();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Drops the cache entry for the position, stops and releases a StickerPageView, and
         * removes the view from the container.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (viewCache.get(position) != null) {
                viewCache.remove(position);
                if (Logger2.isLoggable(TAG)) {
                    Log.v(TAG, "destroyItem, remove from cache");
                }
            }

            if (object instanceof StickerPageView) {
                StickerPageView view = (StickerPageView) object;
                view.stop();
                view.release();
            }
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is titled Recent; other titles come from the group's name.
            if (position == recentPosition) {
                return "Recent";
            }
            return getGroup(position).name;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        public void enableRecent() {
            if (Logger2.isLoggable(TAG)) {
                Log.v(TAG, "enableRecent");
            }
            recentEnabled = true;
            View view = getCachedView(recentPosition);
            if (view instanceof RecentStickerView) {
                if (Logger2.isLoggable(TAG)) {
                    Log.v(TAG, "enableRecent->fetch");
                }
                ((RecentStickerView) view).fetchRecent();
            }
        }

        public Sticker2.StickerGroup getGroup(int position) {
            return groups.get(position);
        }

        /**
         * Chooses the page type by group key: -1 gives the recent page, -2 the emoji maker page,
         * and any other key a group page. The view is cached under its position for getCachedView.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view;
            if ("-1".equals(getGroup(position).key)) {
                view = createRecentView();
            } else if ("-2".equals(getGroup(position).key)) {
                view = createEmojiMakerView();
            } else
                view = createStickerGroupView(getGroup(position));
            cacheView(position, view);
            container.addView(view);
            return view;
        }

        /**
         * Returns null when nothing is cached at the position or the view has been garbage
         * collected.
         */
        @Nullable
        public View getCachedView(int position) {
            WeakReference<View> viewRef = viewCache.get(position);
            if (viewRef != null) {
                return viewRef.get();
            }
            return null;
        }

        @Override
        public int getCount() {
            if (hidden) {
                return 0;
            }
            return groups.size();
        }

        void setListener(StickerManager.StickerLoadListener listener) {
            this.listener = listener;
        }
    }
}
