/*
 * Runs the app's home screen, a host for four bottom tabs (Store, Content, Vip, User) that
 * switches between three fragments kept for the activity's lifetime, plus the floating buttons,
 * red dots and guide overlays drawn over them. onCreate reads the launch intent to log push and
 * silent-push events and to pick the first tab, and it runs its init steps in a set order because
 * later steps read fields that earlier ones fill. mCurrentTab is the shared state most paths
 * depend on: setCurrentTab changes it, and the download button's click target, the red-dot rule
 * and the duration reports all read it. A local splash broadcast, or onNewIntent, sets shownAd,
 * and onShownSplashAd then opens at most one detail page, only while the activity is resumed. Two
 * guides share mPopContainer: a download-button expansion animation and a two-step "like theme"
 * guide, which moves forward on taps and on back presses.
 */
package com.bralerix.ikeyboarduirestruct;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.android.inputmethod.latin.AudioHapticManager;
import com.zalrara.kikaguide.moduleBussiness.theme.model.Theme;
import com.bralerix.application.AppHolder;
import com.bralerix.event.app.EventTracker;
import com.bralerix.inputmethod.keyboard.ui.data.StateEditor;
import com.bralerix.model.app.Item;
import com.bralerix.modularization.Font;
import com.bralerix.modularization.Sound;
import com.bralerix.ui.BaseActivity;
import com.bralerix.ui.CategoryThemesActivity;
import com.bralerix.ui.DataCleaner;
import com.bralerix.ui.HowToUseActivity;
import com.bralerix.ui.KeyboardTryActivity;
import com.bralerix.ui.ModuleCleaner;
import com.bralerix.ui.MyDownloadsActivity;
import com.bralerix.ui.StoreDurationTracker;
import com.bralerix.ui.PrivacyPolicyDialog;
import com.bralerix.ui.ThemeContentActivity;
import com.bralerix.ui.fragment.StickerStoreFragment;
import com.bralerix.ui.fragment.StoreFragment;
import com.bralerix.ui.fragment.UserMineFragment;
import com.bralerix.ui.themedetailpop.ThemeDetailPopManager;
import com.bralerix.utils.IntentPack;
import com.bralerix.widget.bubble.BubbleBuilder;
import com.bralerix.widget.bubble.BubbleLayout;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import download.DownloadSourceConst;

import com.afollestad.materialdialogs.MaterialDialog;

import common.ApkInstallUtils;
import common.BrowserUtil;
import common.CacheCleaner;
import common.IntentPackHelper;
import common.StatusBarHelper;

import util.DensityUtils;
import hk.DeviceUtil;
import utils.PackageChecker;
import utils.PreferenceUtils;

import jh.KeyboardSizeUtils;
import services.StateService;

import listeners.GuideListener;

import kh.ServiceLocator;
import kh.ServiceType;

import stickermaker.StickerMakerGuide;

import theme.ThemeManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import guide.ThemeLikeGuideListener;

import ti.KeyboardChecker;
import ti.VipManager;

import ug.CoreEvents;

import va.RemoteConfig;

import emoticon.EmoticonRepository;

import favorite.FavoriteManager;
import favorite.LikeAnimHelper;

import event.FunEvent;

import themes.ThemeInstallState;

/**
 * showThemeLikeGuide is this class's ThemeLikeGuideListener callback: x and y are screen
 * coordinates where the first step's Lottie animation is centred, and fab is the view the first
 * tip bubble points at.
 */
public class NavigationActivityNew extends BaseActivity implements ThemeLikeGuideListener {
    private static final String TAG = "HomeActivity_New";

    /**
     * onActivityResult compares against this value and shows the privacy dialog only when the
     * try-keyboard screen also returns RESULT_OK.
     */
    private static final int THEME_TRY_REQUEST_CODE = 257; //仅用于确定从试键盘页返回
    /**
     * Remote-config key read in initReddot; only the string "1" lets the Content tab red dot
     * appear, and the default "0" keeps it hidden.
     */
    private static final String AB_TEXTFACE_REDDOT = "textface_reddot";

    public static final String IS_PULL_MSG = "is_pull_msg";
    /**
     * Preference key that the download button's Store-tab click sets to true;
     * updateDownloadRetDotVisibility requires it to be false, so after one such click the download
     * red dot never comes back.
     */
    public static final String STORE_DOWNLOAD_ENTRY_CLICKED = "store_download_entry_clicked";

    private StoreFragment mStoreFragment;
    private StickerStoreFragment mStickerStoreFragment;
    private UserMineFragment mMineFragment;

    /**
     * Null until the first setCurrentTab call. The download click listener, the red-dot rule, the
     * Store duration report in onPause and the like-guide layout listeners all branch on it.
     */
    private MainTab mCurrentTab;

    /**
     * Created lazily by getNavigationTabAnim; always reach it through that getter, because
     * setCurrentTab may run before any direct assignment.
     */
    private BottomTabAnimator mNavigationTabAnim;

    //store tab
    private ImageView mStoreBgIV;
    private View mStoreIndicator;
    private ImageView mStoreIconIV;

    //content tab
    private ImageView mContentBgIV;
    private View mContentIndicator;
    private ImageView mContentIconIV;
    /**
     * Shown by initReddot, and hidden again by changeContentTabLogic on the first visit to the
     * Content tab.
     */
    private View mContentReddot;

    //vip tab
    private ImageView mVipBgIV;
    private View mVipIndicator;
    private ImageView mVipIconIV;

    //user tab
    private ImageView mUserBgIV;
    private View mUserIndicator;
    private ImageView mUserIconIV;
    /**
     * If visible when the User tab is selected, it is hidden and the user fragment's questionnaire
     * animation starts.
     */
    private View mUserReddot;
    /**
     * Also used as the anchor for the second like-guide tip bubble in themeLikeGuideNext.
     */
    private View mUserTab;

    private View mThemeLikeGuideTab;//主题喜欢bubble引导tab

    /**
     * Bubble host for the sticker guide built in showPopGuide; onBackPressed and dismissPopGuide
     * check isShowing on it.
     */
    private BubbleLayout mBubbleLayout;
    private BubbleLayout mThemeLikeBubbleLayout;
    /**
     * Root of the like-guide overlay; non-null only between setupGuideView and
     * dismissThemeLikeBubbleLayout. onBackPressed uses its presence to route back presses to
     * themeLikeGuideNext.
     */
    private View mThemeLikeGuideView;
    private RelativeLayout mPopContainer;
    private LottieAnimationView mThemeLikeAnimationView;
    private View mThemeLikeTipView;
    /**
     * True during showPopGuide's 300 ms delay. While it is set, dispatchTouchEvent swallows every
     * touch; it is cleared when the delayed runnable runs, in dismissPopGuide and in onResume.
     */
    private boolean mGuidePoping;

    private FloatingActionButton mFabHowToUse;
    public FloatingActionButton mFabToCustom;
    public TextView mTvTips;

    private FloatingActionButton mFabToDownload;
    /**
     * Shared by the download button and the expanded guide view from FabGuideAnimator, so the
     * handler tells the two apart by the clicked view's id.
     */
    private View.OnClickListener downloadClickListener;
    /**
     * Non-null only while a download guide animation is alive; its presence blocks the download
     * red dot, and stopDownloadGuideAnim or the collapse callback clears it.
     */
    private @Nullable
    FabGuideAnimator fabGuideAnim;
    private View downloadRedDotIV;
    private PrivacyPolicyDialog privacyHelper;
    /**
     * Read once in onCreate from remote config key "n_t_g" (true only for the string "1").
     * initTheme2Kika uses it to choose between the button guide and starting the try-keyboard
     * screen.
     */
    private boolean newDownloadGuide;
    /**
     * Set when initTheme2Kika shows the privacy dialog; onResume then calls
     * showDownloadGuideIfReady, which clears it once the dialog is gone. While set, it also blocks
     * the red dot.
     */
    private boolean fabGuideAnimPending;

    /**
     * Snapshot of the emoticon red-dot flag taken in initReddot; changeContentTabLogic checks it
     * to decide whether to clear the stored flag.
     */
    private boolean contentReddotStatus;

    /**
     * Set by the splash broadcast; onNewIntent resets it. onShownSplashAd does nothing while it is
     * false.
     */
    private boolean shownAd = false;
    /**
     * Guards the detail-page branches of onShownSplashAd, so push, theme-extra and pop-manager
     * detail pages open at most once per activity instance.
     */
    private boolean shownDetailAd = false;
    private boolean showingDetailActivity = false;
    /**
     * Starts as true so onShownSplashAd and the delayed download-guide runnable do nothing before
     * the first onResume.
     */
    private boolean isPaused = true;

    private String mSource;
    private int mIsPullMsg;
    private int mPubId;

    /**
     * Set when the launch source is "push_notif" with a positive pull-message value; onStop logs
     * the pull-message click once and then clears it.
     */
    private boolean mCanTrackNotify;
    private boolean mFromSilentPush = false;
    private String mFromSilentPushCount;
    private String mFromSilentPushText;

    private static final long SETUP_DIALOG_DELAY_MS = 500;
    /**
     * No-arg Handler bound to the looper of the thread that builds the activity (the main thread);
     * it only carries mShowDialog1, posted in onResume and removed in onPause.
     */
    private Handler mSetupDialogHandler = new Handler();

    /**
     * Registered in initAd with the application-wide LocalBroadcastManager and unregistered in
     * onDestroy; the null check there covers the case where initAd never ran.
     */
    private BroadcastReceiver mSplashFinishBroadcastReceiver = null;
    private View rlGemsEntry;

    /**
     * Posted 500 ms after onResume while KeyboardChecker.isSetupDone is false; onPause removes it
     * so the dialog never appears over another screen.
     */
    private Runnable mShowDialog1 = new Runnable() {
        @Override
        public void run() {
            KeyboardChecker.getInstance().showSetupDialog(NavigationActivityNew.this);
        }
    };

    // 是否允许拦截checkin检查
    private boolean interceptShowCheckIn = false;
    // 是否刚显示开屏广告页
    private boolean justShowSplashAd = false;

    /**
     * Static, so a single rotation animator is shared by all instances;
     * startThemeLikeRotationYAnimation replaces it on every cycle and dismissThemeLikeBubbleLayout
     * cancels and clears it.
     */
    private static ObjectAnimator themeLikeIconAnimator;
    static {
        // Lets AppCompat inflate vector drawables from resources on platform versions without
        // native vector support; it runs once when the class loads, before any instance inflates
        // its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_new);
        // Registers for the FunEvent messages handled in onMessageEvent; onDestroy unregisters as
        // its last step.
        EventBus.getDefault().register(this);

        // Any value other than "1", including the "0" default when the key is missing, turns the
        // new download guide off.
        newDownloadGuide = "1".equals(RemoteConfig.getInstance().getString("n_t_g", "0"));

        // Must be found before initTheme2Kika and the like guide, which both add views into this
        // container.
        mPopContainer = findViewById(R.id.pop_container);
        initAd();
        // Runs before initFragment because that step passes mSource, filled here from the intent,
        // to the sticker store fragment.
        initPushFeat();
        // Fragments must exist before initCurrentSelectedNavigationItem and setCurrentTab, which
        // show them and call into them.
        initFragment(savedInstanceState);
        initTabContainer();
        initTabUserGuide();
        initThemeRecommend();
        initCustomThemeGuide();
        initHowToUseGuide();
        AudioHapticManager.getInstance().initStatic();
        // Must come before initTheme2Kika, whose first branch calls updateDownloadRetDotVisibility
        // and needs the download button and its red-dot view.
        initDownloadFloatingActionButton();
        initTheme2Kika(true);
        initPageReport();
        initKeyboardMenuEnterReport();
        initReddot();

        // Only a fresh launch picks a tab from the intent; after recreation,
        // onRestoreInstanceState selects the Store tab instead.
        if (savedInstanceState == null) {
            initCurrentSelectedNavigationItem();
        }

        ThemeManager.getInstance().refresh(null);
    }

    private void initAd() {
        // The receiver fires on the local action "finish_navigation_activity". It marks the splash
        // as shown and tries the follow-up at once; if the activity is paused that attempt does
        // nothing and onResume retries because shownAd stays true.
        mSplashFinishBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                shownAd = true;
                onShownSplashAd();
            }
        };
        LocalBroadcastManager.getInstance(AppHolder.getInstance().getContext())
                .registerReceiver(mSplashFinishBroadcastReceiver, new IntentFilter("finish_navigation_activity"));

        // Counterpart of the release in onDestroy, which runs only when the launch ad is disabled.
        VipManager.getInstance().refresh();
    }

    private void initPushFeat() {
        // init push feat
        mFromSilentPush = getIntent().getBooleanExtra("from_silent_push", false);
        // These extras feed the silent-push click event below and the silent-push marking further
        // down.
        mFromSilentPushCount = getIntent().getStringExtra("from_silent_push_count");
        mFromSilentPushText = getIntent().getStringExtra("from_silent_push_text");
        mSource = getIntent().getStringExtra("key_source");
        mIsPullMsg = getIntent().getIntExtra(IS_PULL_MSG, 0);
        mPubId = getIntent().getIntExtra("pub_id", -1);

        // Example: key_source "push_notif" with is_pull_msg 2 arms the one-shot report in onStop,
        // which labels it "pull"; is_pull_msg 0 leaves it unarmed.
        if ("push_notif".equals(mSource) && mIsPullMsg > 0) {
            mCanTrackNotify = true;
        }

        // A silent-push launch with no key_source sets the cache cleaner flag to 0 and logs a
        // push-notification click with the push's count and text.
        if (mFromSilentPush && TextUtils.isEmpty(mSource)) {
            CacheCleaner.setFlag(getApplicationContext(), 0);
            EventTracker.ExtraBundle extras = EventTracker.createExtras();
            extras.put("count", mFromSilentPushCount);
            extras.put("text", mFromSilentPushText);
            EventTracker.logEventWithExtras(this, "push_notification",
                "click", "item", extras);
        }

        int pubId = getIntent().getIntExtra("pub_id", -1);
        int openPage = getIntent().getIntExtra("open_page", -1);
        String newsType = getIntent().getStringExtra("newsType");
        // Only when both pub_id and open_page are present: push mode is switched on for the
        // keyboard settings service (onDestroy switches it off), pushLaunched is marked, and a
        // realtime push event is logged with push id, page id and the optional news type and id.
        if (pubId != -1 && openPage != -1) {
            ((KeyboardSizeUtils) ServiceLocator.get(ServiceType.SERVICE_SETTING)).setPushMode(true);
            KeyboardChecker.getInstance().pushLaunched = true;
            EventTracker.ExtraBundle extras = EventTracker.createExtras();
            extras.put("push_id", String.valueOf(pubId));
            extras.put("page_id", String.valueOf(openPage));
            if (!TextUtils.isEmpty(newsType)) {
                extras.put("news_type", newsType);
            }
            extras.put("is_pull", String.valueOf(getIntent().getIntExtra("is_pull", 0)));
            if (getIntent().hasExtra("news_id")) {
                extras.put("news_id", String.valueOf(getIntent().getIntExtra("news_id", 0)));
            }
            EventTracker.logRealtimeEventWithExtras(this, "push", "source",
                "tech", extras);
            CoreEvents.reportCount(AppHolder.getInstance().getContext(),
                "core_count_notification_click");
        }

        EventTracker.ExtraBundle extras = EventTracker.createExtras();
        extras.put("source", mSource);
        // Silent-push launches also mark pushLaunched, even when key_source is set.
        if (mFromSilentPush) {
            KeyboardChecker.getInstance().pushLaunched = true;
            extras.put("push", "1");
            extras.put("count", mFromSilentPushCount);
            extras.put("text", mFromSilentPushText);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled try-keyboard screen, or a result from any other
        // request code, leaves the privacy dialog unshown.
        if (RESULT_OK == resultCode && THEME_TRY_REQUEST_CODE == requestCode) {
            showPrivacyDialog();
        }
    }

    /**
     * Decides what follows a theme install. Unless the launch came from a theme APK install made
     * from setup and the try-keyboard screen has not been shown yet, it only refreshes the red dot
     * and offers the privacy dialog. Example: from-APK true, try-shown false, from-setup true,
     * isInitial true, guide flag off: it marks try-shown and starts KeyboardTryActivity for a
     * result, and the privacy dialog waits for onActivityResult.
     */
    private void initTheme2Kika(boolean isInitial) {
        boolean fromInstallFromThemeApk = ThemeInstallState.INSTANCE.isFromInstallFromThemeApk();
        boolean isTryKeyboard = ThemeInstallState.INSTANCE.isTryKeyboardShown();
        boolean isInstalledFromSetup = ThemeInstallState.INSTANCE.isInstalledFromSetup();
        // Any one of the three conditions sends the flow here, so a second launch after
        // markTryKeyboardShown always takes this branch.
        if (!fromInstallFromThemeApk || isTryKeyboard || !isInstalledFromSetup) {
            updateDownloadRetDotVisibility();
            showPrivacyDialog();
            return;
        }

        if (isInitial) {
            // Marked before the screen starts, so recreating the activity does not open the
            // try-keyboard screen twice.
            ThemeInstallState.INSTANCE.markTryKeyboardShown();
        }

        if (newDownloadGuide) {
            // The download guide is deferred only when showPolicy returns true; onResume later
            // runs it once the dialog is no longer showing.
            if (showPrivacyDialog()) {
                fabGuideAnimPending = true;
            }
        } else {
            // Non-initial calls never start the try-keyboard screen.
            if (!isInitial) {
                return;
            }
            startActivityForResult(KeyboardTryActivity.Companion.newIntent(this, "theme", false), THEME_TRY_REQUEST_CODE);
        }
    }

    private void initDownloadFloatingActionButton() {
        mFabToDownload = findViewById(R.id.fab_to_download);
        downloadRedDotIV = findViewById(R.id.downloadRedDotIV);
        downloadClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Which tab is current decides the download list's starting tab and the reported
                // source; the switch has no User case, so a click there does nothing.
                switch (mCurrentTab) {
                    case Store: {
                        // Clicks forwarded from the expanded guide view arrive with the guide
                        // layout's id, which selects the guide-click report and skips the ordinary
                        // button-click report.
                        boolean fromDownloadGuide = v.getId() == R.id.fabGuideLayout;
                        if (fromDownloadGuide) {
                            reportDownloadGuideClick();
                        }
                        startActivity(MyDownloadsActivity.newIntent(
                            NavigationActivityNew.this, "theme"));
                        if (mStoreFragment != null && !fromDownloadGuide) {
                            reportDownloadFloatBtnClick(mStoreFragment.getCurrentTabName());
                        }
                        // Persisting the click permanently suppresses the download red dot, and
                        // the refresh right after hides it at once.
                        PreferenceUtils.setBoolean(getApplicationContext(), STORE_DOWNLOAD_ENTRY_CLICKED, true);
                        updateDownloadRetDotVisibility();
                        break;
                    }
                    case Content: {
                        // Starts as "sticker" and is kept when the fragment is null or no other
                        // sub-tab matches; the emoticon sub-tab opens list "emoticon" but reports
                        // source "textface".
                        String tabName = "sticker";
                        String source = "sticker";
                        if (mStickerStoreFragment != null) {
                            if (mStickerStoreFragment.isTabEmoji()) {
                                tabName = "emoji";
                                source = "emoji";
                            } else if (mStickerStoreFragment.isTabFont()) {
                                tabName = "font";
                                source = "font";
                            } else if (mStickerStoreFragment.isTabSound()) {
                                tabName = "sound";
                                source = "sound";
                            } else if (mStickerStoreFragment.isTabEmoticon()) {
                                tabName = "emoticon";
                                source = "textface";
                            }
                        }
                        startActivity(MyDownloadsActivity.newIntent(NavigationActivityNew.this, tabName));
                        reportDownloadFloatBtnClick(source);
                        break;
                    }
                    case Vip: {
                        // The Vip tab always opens the theme list and reports source "VIPtab".
                        startActivity(MyDownloadsActivity.newIntent(
                            NavigationActivityNew.this, "theme"));
                        reportDownloadFloatBtnClick("VIPtab");
                        break;
                    }
                }
            }
        };
        mFabToDownload.setOnClickListener(downloadClickListener);
    }

    private void initCustomThemeGuide() {
        mTvTips = findViewById(R.id.tv_tips_to_custom);
        mTvTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toThemeCreatorActivity();
            }
        });

        mFabToCustom = findViewById(R.id.fab_to_custom);
        mFabToCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toThemeCreatorActivity();
                reportDiyFloatClick();
            }
        });
        // Mirrors the tip's background drawable in right-to-left layouts so its shape follows the
        // layout direction.
        mTvTips.getBackground().setAutoMirrored(true);
    }

    private void toThemeCreatorActivity() {
    }

    private void initHowToUseGuide() {
        mFabHowToUse = findViewById(R.id.fab_how_to_use);
        // Each check below is a separate if, so a later match overwrites an earlier one. Example:
        // the emoji sub-tab gives source "emoji" and event "howtouse_emoji_click". When nothing
        // matches, source stays empty and the click neither opens the guide nor logs; a null
        // sticker fragment also makes the click do nothing.
        mFabHowToUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String source = "";
                String eventName = "";
                if (mStickerStoreFragment != null) {
                    if (mStickerStoreFragment.isTabSticker()) {
                        source = "sticker";
                        eventName = String.format("howtouse_%s_click", "stikcer");
                    }

                    if (mStickerStoreFragment.isTabEmoji()) {
                        source = "emoji";
                        eventName = String.format("howtouse_%s_click", source);
                    }

                    if (mStickerStoreFragment.isTabEmoticon()) {
                        source = "emoticon";
                        eventName = String.format("howtouse_%s_click", "textface");
                    }

                    if (TextUtils.isEmpty(source)) {
                        return;
                    }
                    startActivity(HowToUseActivity.newIntent(NavigationActivityNew.this, source));

                    EventTracker.getInstance().track(eventName, null, 2);
                }
            }
        });
    }

    private void initFragment(Bundle savedInstanceState) {
        // After recreation the fragment manager has already restored fragments added under their
        // class-name tags in switchFragment; finding them here stops a second copy from being
        // added to the container.
        if (savedInstanceState != null) {
            mStoreFragment = (StoreFragment) getSupportFragmentManager().findFragmentByTag(StoreFragment.class.getName());
            mStickerStoreFragment = (StickerStoreFragment) getSupportFragmentManager().findFragmentByTag(StickerStoreFragment.class.getName());
            mMineFragment = (UserMineFragment) getSupportFragmentManager().findFragmentByTag(UserMineFragment.class.getName());
        }

        // Fragments not found, or on a fresh start, are only built here; switchFragment adds each
        // one the first time its tab is shown.
        if (mStoreFragment == null) {
            mStoreFragment = new StoreFragment();
        }

        if (mStickerStoreFragment == null) {
            mStickerStoreFragment = new StickerStoreFragment();
        }

        if (mMineFragment == null) {
            mMineFragment = new UserMineFragment();
        }

        // Runs on restored and new instances alike, so the sticker fragment always gets the
        // current launch source.
        mStickerStoreFragment.setSource(mSource);
    }

    private void initTabContainer() {
        // 商店tab
        mStoreBgIV = findViewById(R.id.store_tab_selected_bg);
        mStoreIndicator = findViewById(R.id.store_tab_indicator);
        mStoreIconIV = findViewById(R.id.store_tab_button);
        // 内容
        mContentBgIV = findViewById(R.id.content_tab_selected_bg);
        mContentIndicator = findViewById(R.id.content_tab_indicator);
        mContentIconIV = findViewById(R.id.content_tab_button);
        mContentReddot = findViewById(R.id.content_tab_reddot);
        // vip
        mVipBgIV = findViewById(R.id.vip_tab_selected_bg);
        mVipIndicator = findViewById(R.id.vip_tab_indicator);
        mVipIconIV = findViewById(R.id.vip_tab_button);
        // 我的tab
        mUserBgIV = findViewById(R.id.user_tab_selected_bg);
        mUserIndicator = findViewById(R.id.user_tab_indicator);
        mUserIconIV = findViewById(R.id.user_tab_button);
        mUserReddot = findViewById(R.id.user_tab_reddot);
        mUserTab = findViewById(R.id.user_tab);

        // The animator gets all four view sets so setCurrentTab can call hideTab on the old tab
        // and showTab on the new one.
        getNavigationTabAnim().setStoreViews(mStoreBgIV, mStoreIndicator, mStoreIconIV);
        getNavigationTabAnim().setContentViews(mContentBgIV, mContentIndicator, mContentIconIV);
        getNavigationTabAnim().setVipViews(mVipBgIV, mVipIndicator, mVipIconIV);
        getNavigationTabAnim().setUserViews(mUserBgIV, mUserIndicator, mUserIconIV);

        findViewById(R.id.store_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(MainTab.Store);
                reportTabClick(MainTab.Store);
            }
        });

        findViewById(R.id.content_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(MainTab.Content);
                reportTabClick(MainTab.Content);

                // On the first ever Content tab click (preference still false), a posted task
                // selects sub-tab 0, sets the preference so this never repeats, and writes the
                // open sticker-guide state for the state service.
                boolean showGuide = PreferenceUtils.getBoolean(AppHolder.getInstance().getContext(), "key_show_sticker_guide", false);
                if (!showGuide) {
                    // Posted so it runs after setCurrentTab has shown the sticker fragment in this
                    // click.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mStickerStoreFragment.selectTabAt(0);
                            PreferenceUtils.setBoolean(AppHolder.getInstance().getContext(), "key_show_sticker_guide", true);
                            StateEditor editor = ((StateService) ServiceLocator.get(ServiceType.SERVICE_STATE))
                                .edit(getClass().getName() + "_emmit", "state_sticker_guide");
                            editor.put("sticker_store_guide_open", Boolean.TRUE);
                            editor.put("show_sticker_guide", Boolean.TRUE);
                            editor.apply();
                        }
                    });
                }
            }
        });

        findViewById(R.id.vip_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(MainTab.Vip);
                reportTabClick(MainTab.Vip);
            }
        });

        mUserTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(MainTab.User);
                reportTabClick(MainTab.User);
            }
        });
    }

    private void initTabUserGuide() {
        mBubbleLayout = findViewById(R.id.bubble_container);
    }

    private void initThemeRecommend() {
        // The recommend pop is shown only when the intent asks for it; any other launch hides it.
        boolean needRecommendTheme = getIntent().getBooleanExtra("needRecommendTheme", false);
        if (needRecommendTheme) {
            ThemeDetailPopManager.getInstance().showRecommend();
        } else {
            ThemeDetailPopManager.getInstance().hideRecommend();
        }
    }

    private void initCurrentSelectedNavigationItem() {
        Intent intent = getIntent();
        // Push launches need both pub_id and open_page. The page values handled below map as
        // follows: 2 gives the Store theme tab, 3 emoji, 4 font, 22 sound, 28 a category list over
        // the Store theme tab, 54 the Content tab. Any other value falls through to the Store "for
        // you" default at the end.
        if (intent.hasExtra("pub_id") && intent.hasExtra("open_page")) {
            int openPage = intent.getIntExtra("open_page", -1);
            if (openPage == 2) {
                setCurrentTab(MainTab.Store);
                mStoreFragment.selectThemeTab();
                return;
            } else if (openPage == 3) {
                // Each Content route returns early when the sticker fragment is missing, leaving
                // the tab unchanged.
                if (this.mStickerStoreFragment == null) {
                    return;
                }
                setCurrentTab(MainTab.Content);
                this.mStickerStoreFragment.selectTabAt(this.mStickerStoreFragment.TAB_EMOJI);
                return;
            } else if (openPage == 4) {
                if (this.mStickerStoreFragment == null) {
                    return;
                }
                setCurrentTab(MainTab.Content);
                this.mStickerStoreFragment.selectTabAt(this.mStickerStoreFragment.TAB_FONT);
                return;
            } else if (openPage == 22) {
                if (this.mStickerStoreFragment == null) {
                    return;
                }
                setCurrentTab(MainTab.Content);
                this.mStickerStoreFragment.selectTabAt(this.mStickerStoreFragment.TAB_SOUND);
                return;
            } else if (openPage == 28) {
                String categoryName = intent.getStringExtra("theme_key");
                String categoryDisplayName = intent.getStringExtra("title");
                // The category screen opens only when both theme_key and title are non-empty, but
                // the Store theme tab is selected underneath either way.
                if (!TextUtils.isEmpty(categoryName) && !TextUtils.isEmpty(categoryDisplayName)) {
                    startActivity(CategoryThemesActivity.newIntent(this, categoryName, categoryDisplayName, "push_more"));
                }
                setCurrentTab(MainTab.Store);
                mStoreFragment.selectThemeTab();
                return;
            } else if (openPage == 54) {
                setCurrentTab(MainTab.Content);
                return;
            }
        } else {
            // A font path plus a font name, on devices where Font is supported, opens the Content
            // tab on its font sub-tab.
            if (Font.isSupport() && intent.hasExtra("fontPath") && intent.hasExtra("fontName")) {
                if (mStickerStoreFragment == null) {
                    return;
                }
                setCurrentTab(MainTab.Content);
                this.mStickerStoreFragment.selectTabAt(this.mStickerStoreFragment.TAB_FONT);
                return;
            }
            // Once currentFragment is present the method returns after these checks whether or not
            // a value matched, so the Store default below is not applied.
            if (intent.hasExtra("currentFragment")) {
                String from = getIntent().getStringExtra("currentFragment");
                if ("sound_store".equals(from)) {
                    if (mStickerStoreFragment == null) {
                        return;
                    }
                    setCurrentTab(MainTab.Content);
                    this.mStickerStoreFragment.selectTabAt(this.mStickerStoreFragment.TAB_SOUND);
                } else if ("theme".equals(from)) {
                    setCurrentTab(MainTab.Store);
                    mStoreFragment.selectThemeTab();
                } else if (Font.isSupport() && "fonts".equals(from)) {
                    if (mStickerStoreFragment == null) {
                        return;
                    }
                    setCurrentTab(MainTab.Content);
                    this.mStickerStoreFragment.selectTabAt(this.mStickerStoreFragment.TAB_FONT);
                } else if ("emoji".equals(from) && mStickerStoreFragment != null) {
                    setCurrentTab(MainTab.Content);
                    this.mStickerStoreFragment.selectTabAt(this.mStickerStoreFragment.TAB_EMOJI);
                }
                return;
            }
            // When the extra is present but false, the method returns without selecting a tab.
            if (intent.hasExtra("openThemeFormEmojiEntry")) {
                if (!intent.getBooleanExtra("openThemeFormEmojiEntry", false)) {
                    return;
                }
                setCurrentTab(MainTab.Store);
                mStoreFragment.selectThemeTab();
                return;
            }
            // The third-party flags are checked in order theme, emoji, sound, emoticon, and the
            // first true one wins; sound also requires Sound.isSupport().
            boolean fromThirdTheme = getIntent().getBooleanExtra("from_third", false);
            boolean fromThirdEmoji = getIntent().getBooleanExtra("from_third_emoji", false);
            boolean fromThirdSound = getIntent().getBooleanExtra("from_third_sound", false);
            boolean fromEmoticon = getIntent().getBooleanExtra("from_third_emoticon", false);
            if (fromThirdTheme) {
                setCurrentTab(MainTab.Store);
                mStoreFragment.selectThemeTab();
                return;
            }
            if (fromThirdEmoji) {
                setCurrentTab(MainTab.Content);
                this.mStickerStoreFragment.selectTabAt(this.mStickerStoreFragment.TAB_EMOJI);
                return;
            }
            if (fromThirdSound && Sound.isSupport()) {
                setCurrentTab(MainTab.Content);
                this.mStickerStoreFragment.selectTabAt(this.mStickerStoreFragment.TAB_SOUND);
                return;
            }
            if (fromEmoticon) {
                setCurrentTab(MainTab.Content);
                this.mStickerStoreFragment.selectTabAt(this.mStickerStoreFragment.TAB_EMOTICON);
                return;
            }
            if ("kb_emoji".equals(mSource)) {
                setCurrentTab(MainTab.Content);
                this.mStickerStoreFragment.selectTabAt(this.mStickerStoreFragment.TAB_ALL);
                return;
            } else if ("kb_sticker_maker_popup".equals(mSource)) {
                // Opens the Content tab, shows a waiting dialog with pulsing text, and 2000 ms
                // later opens a fixed package: through PackageChecker.openApp when
                // ApkInstallUtils.isAvailable returns true, otherwise through
                // BrowserUtil.openStore with a source tag.
                setCurrentTab(MainTab.Content);

                LayoutInflater inflater = (LayoutInflater) this.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
                View stickerDialogContentView = inflater.inflate(R.layout
                        .dialog_sticker_maker_waiting,
                    null, false);
                TextView contentTextView = stickerDialogContentView.findViewById(R.id
                    .tv_sticker_maker_waiting_content);

                // Alpha goes 1 to 0.2 to 1 over 1000 ms and repeats without end, so the delayed
                // runnable must cancel it; by then it has run about two cycles.
                ObjectAnimator animator = ObjectAnimator.ofFloat(contentTextView, "alpha", 1f, 0.2f, 1f);
                animator.setDuration(1000);
                animator.setRepeatCount(ValueAnimator.INFINITE);

                MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .customView(stickerDialogContentView, false)
                    .build();

                boolean isGpAvailable = ApkInstallUtils.isAvailable(AppHolder.getInstance().getContext());

                contentTextView.setText(R.string.previous_jump_gp_text);
                Runnable runnable;
                String gpPackage = "com.image.fun.stickers.create.maker";
                if (isGpAvailable) {
                    runnable = () -> {
                        animator.cancel();
                        dismissDialog();
                        PackageChecker.openApp(AppHolder.getInstance().getContext(), gpPackage, null);
                    };
                } else {
                    runnable = () -> {
                        animator.cancel();
                        dismissDialog();
                        BrowserUtil.openStore(AppHolder.getInstance().getContext(), gpPackage, "kb_stickertab_popup_ACME" + DownloadSourceConst.SUFFIX);
                    };
                }

                // The same runnable cancels the pulse, dismisses the dialog and opens the target,
                // so all three happen together after the delay.
                mHandler.postDelayed(runnable, 2000);

                showDialog(dialog);
                animator.start();
                return;
            }

            // The detail pop manager is set up only on this path, when no routing extra or special
            // source matched.
            ThemeDetailPopManager.getInstance().init(getApplication());
        }

        // Default for fresh launches, and also reached by push launches whose open_page matched no
        // branch above.
        setCurrentTab(MainTab.Store);
        mStoreFragment.selectForyouTab();
    }

    private void initKeyboardMenuEnterReport() {
        EventTracker.ExtraBundle extras = EventTracker.createExtras();
        String fromTheme = null;
        if ("theme".equals(mSource)) {
            fromTheme = "more";
        } else if (getIntent().hasExtra("fromtheme")) {
            fromTheme = "apply";
        } else {
            return;
        }
        extras.put("from_theme", fromTheme);
    }

    private void initReddot() {
        // Two gates: the stored flag must be true and the remote config must be "1". Example: flag
        // true with config "0" leaves the dot in its layout state; the flag is cleared on the
        // first Content tab visit.
        contentReddotStatus = EmoticonRepository.getFlag("home_display_reddot_emoticon");
        if (contentReddotStatus && mContentReddot != null) {
            boolean openEmoticonRedDot = "1".equals(RemoteConfig.getInstance().getString(AB_TEXTFACE_REDDOT, "0"));
            if (openEmoticonRedDot) {
                mContentReddot.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initPageReport() {
        CoreEvents.reportCount(this, "core_count_mainapp_entrance");
        // Sets a static default source on the tracker; onDestroy removes it with resetSource.
        EventTracker.sourceName = mSource;
    }

    private void refreshActivity() {
        recreate();
    }

    @Override
    public void initStatusBar() {
        StatusBarHelper.applyStatusBar(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only key_source and is_pull_msg are re-read here; the pull-message report in onStop
        // still uses the pub id read in onCreate.
        mSource = intent.getStringExtra("key_source");
        mIsPullMsg = intent.getIntExtra(IS_PULL_MSG, 0);
        if ("push_notif".equals(mSource) && mIsPullMsg > 0) {
            mCanTrackNotify = true;
        }

        // Replacing the intent lets initCurrentSelectedNavigationItem and onShownSplashAd read the
        // new extras through getIntent.
        setIntent(intent);
        // Store is chosen first so that routing with no match, or an early return, still leaves a
        // known tab.
        setCurrentTab(MainTab.Store);
        // With launch ads enabled, the follow-up waits for a fresh splash broadcast when
        // mob_open_sefID is non-empty; when it is empty shownAd becomes true so onResume can run
        // the follow-up at once. With launch ads disabled, shownAd keeps its old value.
        if (LaunchSourceUtils.isLaunchAdEnabled()) {
            shownAd = false;
            String mobOpenScenesId = getIntent().getStringExtra("mob_open_sefID");
            if (TextUtils.isEmpty(mobOpenScenesId)) {
                shownAd = true;
            }
        }
        initCurrentSelectedNavigationItem();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        isPaused = false;
        showingDetailActivity = false;
        mGuidePoping = false;
        // While the keyboard is not enabled or not the default, the setup reminder follows shortly;
        // onPause drops it if the screen is left first.
        if (!KeyboardChecker.isSetupDone(this)) {
            mSetupDialogHandler.postDelayed(mShowDialog1, SETUP_DIALOG_DELAY_MS);
        }
        Intent intent = getIntent();
        // The extra is overwritten with false once handled, so later resumes with the same intent
        // do not force the User tab again.
        if (intent != null && intent.getBooleanExtra("ACTION_OPEN_DRAWER", false)) {
            intent.putExtra("ACTION_OPEN_DRAWER", false);
            setCurrentTab(MainTab.User);
        }

        // Starts the duration tracking with the same key that doSticker2DurationReport uses when
        // the Content tab is entered.
        StoreDurationTracker.getInstance().begin("sticker2_store_in_navigation_activity");

        if (shownAd) {
            // Retries a splash follow-up whose broadcast arrived while the activity was paused.
            onShownSplashAd();
        }

        // A pending download guide is tried 100 ms later unless the privacy dialog is up; the
        // runnable checks isPaused because the activity may have been left within that delay.
        if (fabGuideAnimPending && (privacyHelper == null || !privacyHelper.isDialogShowing())) {
            mHandler.postDelayed(() -> {
                if (isPaused) {
                    return;
                }
                showDownloadGuideIfReady();
            }, 100);
        } else {
            updateDownloadRetDotVisibility();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        // Drops any dialog shown through dismissDialog, and removes a setup reminder that has not
        // fired yet so it cannot appear after leaving.
        dismissDialog();
        mSetupDialogHandler.removeCallbacks(mShowDialog1);
        KeyboardChecker.getInstance().activityPaused = true;

        // stop sticker2 report
        if (currentTabIsStore()
            && !StoreDurationTracker.getInstance().isReady()
            && !StoreDurationTracker.getInstance().isClosed()) {
            // Reported only when the Store tab is current and the tracker is neither ready nor
            // closed.
            StoreDurationTracker.getInstance().report(this, "exit_ss");
        }

        // Releases the download guide animation, so an expanded guide does not survive leaving the
        // screen; its pending flag is not restored.
        stopDownloadGuideAnim();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 引导弹出过程中拦截所有触摸事件
        if (mGuidePoping) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back presses are handled in this order: a step of the like guide, then the sticker
        // bubble guide, and only then finishing. Example: the first back during the like guide
        // moves to its second step and the next one dismisses it.
        if (mThemeLikeGuideView != null) {
            themeLikeGuideNext();
            return;
        }
        if (mBubbleLayout.isShowing()) {
            // Records the sticker guide as closed, dismisses the bubble and returns the sticker
            // pager to its reset position instead of leaving the screen.
            StateEditor editor = ((StateService) ServiceLocator.get(ServiceType.SERVICE_STATE))
                .edit(getClass().getName(), "state_sticker_guide");
            editor.put("sticker_store_guide_open", Boolean.FALSE);
            editor.apply();
            mBubbleLayout.dismiss();
            if (mStickerStoreFragment != null) {
                mStickerStoreFragment.resetPagerPosition();
            }
            return;
        }
        supportFinishAfterTransition();
    }

    /**
     * Runs only when shownAd is true and the activity is not paused, and the first matching branch
     * wins: a push with open_page 5 and a theme key, a packed target intent, a Theme extra, and
     * last the detail pop manager once it is enabled and ready. The three detail branches respect
     * shownDetailAd, so they open at most one page.
     */
    public void onShownSplashAd() {
        Intent intent = getIntent();
        if (shownAd && !isPaused) {
            if (intent != null && intent.hasExtra("pub_id") && 5 == intent.getIntExtra("open_page", -1)
                && !shownDetailAd) {
                int pubId = intent.getIntExtra("pub_id", -1);
                String themeKey = intent.getStringExtra("theme_key");
                // Without a theme key this returns before the packed-intent and Theme branches are
                // tried.
                if (TextUtils.isEmpty(themeKey)) {
                    return;
                }
                Item item = new Item();
                item.key = themeKey;
                startActivity(ThemeContentActivity.Companion.newItemIntent(this, item, "push", pubId));
                shownDetailAd = true;
                showingDetailActivity = true;
                return;
            }
            if (intent != null && intent.hasExtra("key_intent")) {
                IntentPack intentPack = (IntentPack) intent.getParcelableExtra("key_intent");
                Intent targetIntent = IntentPackHelper.INSTANCE.toIntent(this, intentPack);
                // The target is opened in a new task and clears any copy of it already above in
                // the stack.
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The extra is removed before validation, so a packed intent is used at most once,
                // even when it is then rejected.
                intent.removeExtra("key_intent");
                ComponentName target = targetIntent.resolveActivity(getPackageManager());
                // Only intents that resolve to an activity in this app's own package are started;
                // a null or foreign match is dropped silently.
                if (target == null || !getPackageName().equals(target.getPackageName())) {
                    return;
                }
                startActivity(targetIntent);
                return;
            }
            if (intent != null && intent.hasExtra("key_theme") && !shownDetailAd) {
                Theme theme = (Theme) getIntent().getSerializableExtra("key_theme");
                if (theme == null) {
                    return;
                }
                Intent detailIntent = ThemeContentActivity.Companion.newThemeIntent(this, theme, mSource);
                // All extras of the launching intent are copied onto the detail intent, so the
                // detail screen sees the same source data.
                detailIntent.putExtras(intent.getExtras());
                startActivity(detailIntent);
                // The recommend pop is hidden because the theme detail page now covers the screen.
                ThemeDetailPopManager.getInstance().hideRecommend();
                shownDetailAd = true;
                showingDetailActivity = true;
                return;
            }
            if (ThemeDetailPopManager.isEnabled() && ThemeDetailPopManager.getInstance().isReady() && !isPaused) {
                if (shownDetailAd) {
                    return;
                }
                ThemeDetailPopManager.getInstance().showDetail(getApplication(), mSource);
                shownDetailAd = true;
                showingDetailActivity = true;
                return;
            }
            if (!interceptShowCheckIn) {
                return;
            }
        } else if (isPaused || !interceptShowCheckIn) {
            return;
        }
        interceptShowCheckIn = false;
        justShowSplashAd = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Favorites are synced on every start, including returns from other screens.
        FavoriteManager.getInstance().sync();

        if (interceptShowCheckIn && (justShowSplashAd)) {
            interceptShowCheckIn = false;
            justShowSplashAd = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // One-shot report armed in onCreate or onNewIntent. Example: mIsPullMsg 1 logs label
        // "push" only; 2 logs "pull" and also tracks pull_msg_click with the pub id.
        if (mCanTrackNotify) {
            mCanTrackNotify = false;
            EventTracker.ExtraBundle extraBundle = new EventTracker.ExtraBundle();
            extraBundle.put("pubId", "" + mPubId);
            EventTracker.logEventWithExtras(this, "push_pull_msg",
                (mIsPullMsg == 1) ? "push" : "pull", "click", extraBundle);

            if (mIsPullMsg != 1) {
                EventTracker.getInstance().track("pull_msg_click",
                        extraBundle.getBundle(), 2);
            }
        }

        // Extras carry the current launch source; the event is logged only when the remote config
        // duration parses to a positive integer.
        EventTracker.ExtraBundle extraBundle = EventTracker.createExtras().
            put("source", mSource);

        // if condition is true, track it
        String durationString = RemoteConfig.getInstance()
            .getString("openSelf_duration_go_home", "0");
        // Example: "0", the default, logs nothing; "30" logs the page view; a non-numeric value
        // throws NumberFormatException, which is caught and printed, so nothing is logged.
        try {
            int duration = Integer.parseInt(durationString);
            if (duration > 0) {
                EventTracker.logEventWithExtras(this, "open_self_home_page",
                    "activity", "pv", extraBundle);
                EventTracker.getInstance().track("open_self_home_page",
                        extraBundle.getBundle(), 2);
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // After recreation mCurrentTab is null, so this always goes through, and the Store tab
        // becomes current whatever tab was open before.
        setCurrentTab(MainTab.Store);

        if (mStoreFragment != null) {
            // The store fragment then restores its own inner state.
            mStoreFragment.restoreState();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver was registered with the application context, so it must be unregistered
        // here or it would outlive the activity; exceptions from unregistering are ignored.
        if (mSplashFinishBroadcastReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(getApplicationContext())
                        .unregisterReceiver(mSplashFinishBroadcastReceiver);
            } catch (Exception ignored) {
            }
        }

        ((KeyboardSizeUtils) ServiceLocator.get(ServiceType.SERVICE_SETTING)).setPushMode(false);
        // Undoes the push mode that initPushFeat may have switched on, and releases the keyboard
        // checker before super.onDestroy.
        KeyboardChecker.getInstance().release();

        super.onDestroy();

        if (Font.isSupport()) {
            Font.getInstance().setFontPackChangeFontCallBack(null);
        }

        try {
            // Clears Glide's in-memory image cache; any exception is only printed so the remaining
            // cleanup still runs.
            Glide.get(AppHolder.getInstance().getContext()).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!LaunchSourceUtils.isLaunchAdEnabled()) {
            // VIP state is released only when launch ads are disabled.
            VipManager.getInstance().release();
        }

        DataCleaner.clear();
        ModuleCleaner.clear();

        // Stored on every destroy so the next opening of this screen can read the flag.
        PreferenceUtils.setBoolean(this, "avoid_permission_dialog_in_navigation", true);

        // 将默认EventTracker事件来源去掉
        EventTracker.resetSource();

        // Unregistering last keeps event delivery working while the cleanup above runs.
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("RestrictedApi")
    public void setFabHowToUseVisibility(boolean visibility) {
        if (mFabHowToUse != null) {
            // fabId stays 0 when visibility is false, the sticker fragment is null or its sub-tab
            // is none of sticker, emoji or emoticon, and the button is then hidden. Example:
            // visibility true on the font sub-tab gives 0, so the button becomes INVISIBLE.
            // INVISIBLE keeps the button's layout space.
            int fabId = 0;
            if (visibility && mStickerStoreFragment != null) {
                if (mStickerStoreFragment.isTabSticker()) {
                    fabId = R.drawable.ic_fab_sticker;
                } else if (mStickerStoreFragment.isTabEmoji()) {
                    fabId = R.drawable.ic_fab_emoji;
                } else if (mStickerStoreFragment.isTabEmoticon()) {
                    fabId = R.drawable.ic_fab_facetext;
                }
            }
            if (fabId != 0) {
                VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(), fabId, null);
                mFabHowToUse.setImageDrawable(vectorDrawable);
                mFabHowToUse.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
            } else {
                mFabHowToUse.setVisibility(View.INVISIBLE);
            }
        }
    }

    @SuppressLint("RestrictedApi")
    public void setFabDownloadVisibility(boolean visibility) {
        if (mFabToDownload != null) {
            // The show event fires only on a change from hidden to visible, so repeated tab
            // switches with the button already visible are not counted again.
            if (visibility && mFabToDownload.getVisibility() != View.VISIBLE) {
                reportDownloadFloatShow();
            }
            mFabToDownload.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        }
        // The red dot is refreshed even when the button is missing, because its rule reads the
        // button's current visibility.
        updateDownloadRetDotVisibility();
        // Any Store sub-tab other than home stops the download guide animation.
        if (mStoreFragment != null && !mStoreFragment.currentIsHomeTab()) {
            stopDownloadGuideAnim();
        }
    }

    @SuppressLint("RestrictedApi")
    public void setCustomEntryVisible() {
        if (mStoreFragment == null) {
            return;
        }
        // The button is always made visible, but the show event is logged only when it was hidden
        // before. Example: a second Store visit with the button already visible logs nothing.
        boolean currentIsHidden = mFabToCustom.getVisibility() != View.VISIBLE;
        mFabToCustom.setVisibility(View.VISIBLE);
        if (currentIsHidden) {
            reportDiyFloatShow();
        }
    }

    public void dismissPopGuide() {
        if (mBubbleLayout.isShowing()) {
            mBubbleLayout.dismiss();
        }

        // Also clears the touch block, in case this is called during showPopGuide's 300 ms delay.
        mGuidePoping = false;
    }

    public void showPopGuide(final View anchor, final String hint, final int resId, final boolean hasSkip, final GuideListener listener) {
        // Touch input is blocked for 300 ms before the bubble appears, so nothing is tapped while
        // it is built. If the activity is finishing by then, the runnable returns without clearing
        // the flag.
        mGuidePoping = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                mGuidePoping = false;
                final View view = findViewById(android.R.id.content);
                // A clickable content root takes taps that no child handles while the bubble is
                // up.
                view.setClickable(true);
                LayoutInflater inflater = (LayoutInflater) NavigationActivityNew.this.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
                final View stickerGuideView = inflater.inflate(R.layout.layout_sticker_guide, null, false);
                final TextView titleTV = (TextView) stickerGuideView.findViewById(R.id.title);
                titleTV.setText(hint);
                final ImageView iconIV = (ImageView) stickerGuideView.findViewById(R.id.icon);
                iconIV.setImageResource(resId);
                final TextView skipTV = (TextView) stickerGuideView.findViewById(R.id.btn_skip);
                if (hasSkip) {
                    skipTV.setVisibility(View.VISIBLE);
                } else {
                    skipTV.setVisibility(View.GONE);
                }
                skipTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.logEventSimple(getApplicationContext(), "content_store_guide",
                            "skip", "click");
                        if (mStickerStoreFragment != null) {
                            mStickerStoreFragment.resetPagerPosition();
                        }
                        // Skip goes through onBackPressed, which with the sticker bubble showing
                        // records the guide as closed and dismisses it.
                        onBackPressed();
                    }
                });

                // Measuring with UNSPECIFIED gives the guide's natural height, which sets the
                // arrow size. Example: a 120 px guide gets a 30 by 20 px arrow.
                int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                stickerGuideView.measure(spec, spec);
                int guideHeight = stickerGuideView.getMeasuredHeight();

                BubbleBuilder builder = mBubbleLayout.createBubble(stickerGuideView);
                builder.setAnchorView(anchor);
                builder.setArrowSize(guideHeight / 4, guideHeight / 6);
                builder.setOffset(0, DensityUtils.dpToPx(getApplicationContext(), 2));
                builder.setEdgeMargin(DensityUtils.dpToPx(getApplicationContext(), 4));
                builder.setBackgroundColor(Color.parseColor("#ffffff"));
                builder.setInsetAndRadius(DensityUtils.dpToPx(getApplicationContext(), 5), DensityUtils.dpToPx(getApplicationContext(), 4));
                builder.setListener(listener);
                builder.show();
            }
        }, 300);
    }

    @Override
    public void showThemeLikeGuide(float x, float y, View fab) {
        if (!getIntent().hasExtra("key_source") || TextUtils.equals("setup", mSource)) {
            StickerMakerGuide.isEnabled();
        }
        // The like guide is built only while Store is the current tab and an anchor is given.
        if (currentTabIsStore() && fab != null) {
            // The build waits until the main queue is idle; queueIdle returns false, so the
            // handler runs only once.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

                @Override
                public boolean queueIdle() {
                    setupGuideView();
                    return false;
                }

                private void setupGuideView() {
                    // The null check stops a second overlay from being added while one already
                    // exists.
                    if (mThemeLikeGuideView == null) {
                        LayoutInflater inflater = LayoutInflater.from(mPopContainer.getContext());
                        mThemeLikeGuideView = inflater.inflate(R.layout.theme_like_guide, mPopContainer, false);
                        //设置高度显示在下载icon之上
                        mThemeLikeGuideView.setElevation(mFabToDownload.getElevation() + 1f);
                        // MATCH_PARENT makes the overlay cover the whole pop container, so a tap
                        // anywhere on it reaches the click listener registered below.
                        RelativeLayout.LayoutParams vgp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                        mPopContainer.addView(mThemeLikeGuideView, vgp);

                        // 查找第一个引导层
                        mThemeLikeAnimationView = (LottieAnimationView) mThemeLikeGuideView.findViewById(R.id.themeLikeGuideView);
                        // The bubble layout and the tab highlight are children of the overlay, so
                        // they go away when the overlay is removed.
                        mThemeLikeBubbleLayout = (BubbleLayout) mThemeLikeGuideView.findViewById(R.id.themeLikeBubbleLayout);
                        // 查找第二个引导层
                        mThemeLikeGuideTab = mThemeLikeGuideView.findViewById(R.id.themeLikeGuideTab);
                        //执行气泡引导
                        showThemeLikeTipView(fab);
                        //界面不可见
                        mThemeLikeGuideView.setVisibility(View.INVISIBLE);
                        // The overlay stays invisible until the Lottie layout listener has placed
                        // the animation.
                        registerListeners();
                    }
                }

                private void onGuideClick(final View guideView) {
                    themeLikeGuideNext();
                }

                private void registerListeners() {
                    // 点击蒙层任何地方进入下一步引导
                    mThemeLikeGuideView.setOnClickListener(view -> onGuideClick(view));
                    // 动画结束后，重复动画
                    mThemeLikeAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {

                        // Null-checked because dismissThemeLikeBubbleLayout may clear the view
                        // during the 300 ms delay.
                        private void playAnimationSafely() {
                            if (mThemeLikeAnimationView != null) {
                                mThemeLikeAnimationView.playAnimation();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // 如果动画View可见，重复动画
                            if (mThemeLikeAnimationView != null
                                && mThemeLikeAnimationView.getVisibility() == View.VISIBLE) {

                                // Loops the animation with a 300 ms pause while the view is
                                // visible; once step two hides it, the loop stops.
                                postDelay(() -> playAnimationSafely(), 300);
                            }
                        }
                    });

                    // 监听 lottie 布局变化，记录 lottie 尺寸，为定位 lottie 动画提供大小依据
                    mThemeLikeAnimationView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        // Acts only on the first layout that takes the view from zero size to a
                        // positive size, then removes itself, so the position is set once.
                        @Override
                        public void onLayoutChange(final View v, final int left, final int top, final int right,
                                                   final int bottom, final int oldLeft, final int oldTop, final int oldRight,
                                                   final int oldBottom) {
                            if (!currentTabIsStore() || mThemeLikeAnimationView == null) {
                                return;
                            }
                            final int width = right - left;
                            final int height = bottom - top;
                            // 记录旧尺寸
                            final int oldWidth = oldRight - oldLeft;
                            final int oldHeight = oldBottom - oldTop;
                            // A non-zero old size means this is a relayout, and a zero new size
                            // means the view is not measured yet; both wait for a later callback.
                            if (oldWidth != 0 || oldHeight != 0 || width <= 0 || height <= 0) {
                                return;
                            }
                            mThemeLikeAnimationView.removeOnLayoutChangeListener(this);

                            // 计算布局坐标，最终要转换到对于引导层的坐标
                            final int[] loc = new int[2];
                            // Translation is relative to the view's own screen position, so this
                            // offset turns the target screen point into that frame.
                            v.getLocationOnScreen(loc);
                            // Centres the animation on (x, y). Example: x 540, view at screen x 0,
                            // width 200 gives translationX 440.
                            mThemeLikeAnimationView.setTranslationX(x - loc[0] - width * 0.5f);
                            mThemeLikeAnimationView.setTranslationY(y - loc[1] - height * 0.5f);

                            // While the privacy dialog is showing, the overlay is left invisible
                            // and the show is not logged.
                            if (privacyHelper != null && privacyHelper.isDialogShowing()) {
                                return;
                            }
                            mThemeLikeGuideView.setVisibility(View.VISIBLE);
                            mThemeLikeAnimationView.playAnimation();
                            // 记录收藏引导出现时机
                            LikeAnimHelper.recordGuideShown();
                            EventTracker.ExtraBundle extras = new EventTracker.ExtraBundle();
                            extras.put("isNew", String.valueOf(AppHolder.getInstance().isNewUser()));
                            EventTracker.logEventWithExtras(AppHolder.getInstance().getContext(), "collect_guide_1", "show",
                                "show", extras);
                            EventTracker.getInstance().track("collect_guide_1_show", extras.getBundle(), 2);
                        }
                    });

                    // Centres the tab highlight on the User tab icon, using the same first-layout
                    // rule as the Lottie listener.
                    mThemeLikeGuideTab.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            if (!currentTabIsStore() || mThemeLikeGuideTab == null) {
                                return;
                            }

                            final int width = right - left;
                            final int height = bottom - top;
                            // 记录旧尺寸
                            final int oldWidth = oldRight - oldLeft;
                            final int oldHeight = oldBottom - oldTop;
                            if (oldWidth != 0 || oldHeight != 0 || width <= 0 || height <= 0) {
                                return;
                            }
                            mThemeLikeGuideTab.removeOnLayoutChangeListener(this);

                            // 计算布局坐标，最终要转换到对于引导层的坐标
                            //获取我的tab按钮起始位置
                            final int[] loc = new int[2];
                            mUserIconIV.getLocationOnScreen(loc);
                            int screenWidth = DeviceUtil.getScreenWidth(v.getContext());
                            // 过滤掉 X 轴定位异常
                            while (loc[0] > screenWidth) {
                                loc[0] = left - screenWidth;
                            }
                            while (loc[0] < 0) {
                                loc[0] = left + screenWidth;
                            }
                            // Target is the icon's centre. Example: icon at screen (810, 1700), 96
                            // by 96 px, gives (858, 1748).
                            float dstX = loc[0] + mUserIconIV.getWidth() * 0.5f;
                            float dstY = loc[1] + mUserIconIV.getHeight() * 0.5f;
                            //设置相对主界面的绝对位置
                            final int[] loc1 = new int[2];
                            v.getLocationOnScreen(loc1);

                            // Subtracting the highlight's own screen position and half its size
                            // turns the target point into a translation that centres it there.
                            mThemeLikeGuideTab.setTranslationX(dstX - loc1[0] - width * 0.5f);
                            mThemeLikeGuideTab.setTranslationY(dstY - loc1[1] - height * 0.5f);
                        }
                    });
                }
            });
        }
    }

    /**
     * Two-step guide keyed on the Lottie view's visibility: while it is visible, step one ends by
     * hiding it, showing the tab highlight and re-anchoring the tip bubble on the User tab;
     * otherwise the whole guide is torn down.
     */
    private void themeLikeGuideNext() {
        // Returns early once dismissThemeLikeBubbleLayout has cleared the fields, so extra taps or
        // back presses do nothing.
        if (mPopContainer == null || mThemeLikeGuideView == null || mThemeLikeAnimationView == null) {
            return;
        }
        if (mThemeLikeAnimationView.getVisibility() == View.VISIBLE) {
            mThemeLikeAnimationView.removeAllAnimatorListeners();
            mThemeLikeAnimationView.clearAnimation();
            mThemeLikeAnimationView.setVisibility(View.GONE);
            mThemeLikeGuideTab.setVisibility(View.VISIBLE);
            // The tip view already exists by now, so showThemeLikeTipView switches to the second
            // message.
            showThemeLikeTipView(mUserTab);
        } else {
            dismissThemeLikeBubbleLayout();
        }
    }


    private void showThemeLikeTipView(View anchor) {
        if (anchor == null) {
            return;
        }
        if (isActivityDestroyed()) {
            return;
        }
        if (null == mThemeLikeBubbleLayout) {
            return;
        }

        Context context = AppHolder.getInstance().getContext();

        String tips = getString(R.string.collect_guide_1);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService
            (Context.LAYOUT_INFLATER_SERVICE);

        // Dismissing before building lets the same bubble layout and tip view be reused for the
        // second step.
        mThemeLikeBubbleLayout.dismiss();
        //获取气泡引导 view
        if (null != mThemeLikeTipView) {
            // The tip view's existence picks the text: the first call inflates it and shows
            // collect_guide_1, and every later call shows collect_guide_2.
            tips = getString(R.string.collect_guide_2);
        } else {
            mThemeLikeTipView = inflater.inflate(R.layout.theme_like_guide_tip, null, false);
        }

        final TextView themeLikeGuideTipMessage = (TextView) mThemeLikeTipView.findViewById(R.id.tv_tip);
        final ImageView themeLikeGuideTipIcon = (ImageView) mThemeLikeTipView.findViewById(R.id.iv_icon);
        themeLikeGuideTipMessage.setText(tips);
        BubbleBuilder builder = mThemeLikeBubbleLayout.createBubble(mThemeLikeTipView);
        mThemeLikeBubbleLayout.setClickable(false);
        //刷新参数，执行气泡的生成
        int padding = DensityUtils.dpToPx(getApplicationContext(), 8);
        // The second message gets narrower left padding, a visible spinning icon, a raised offset,
        // a smaller inset and its own show event; the first message gets even padding, no icon and
        // a 50 dp inset.
        if (tips.equals(getString(R.string.collect_guide_2))) {
            themeLikeGuideTipMessage.setPadding(DensityUtils.dpToPx(getApplicationContext(), 6), padding,
                padding, padding);
            //改变"收藏"气泡引导的属性
            themeLikeGuideTipIcon.setVisibility(View.VISIBLE);
            startThemeLikeRotationYAnimation(themeLikeGuideTipIcon);

            builder.setOffset(0, -DensityUtils.dpToPx(getApplicationContext(), 3));
            builder.setInsetAndRadius(DensityUtils.dpToPx(this, 4), DensityUtils.dpToPx(this, 4));

            EventTracker.ExtraBundle extras = new EventTracker.ExtraBundle();
            extras.put("isNew", String.valueOf(AppHolder.getInstance().isNewUser()));
            EventTracker.logEventWithExtras(AppHolder.getInstance().getContext(), "collect_guide_2", "show",
                "show", extras);
            EventTracker.getInstance().track("collect_guide_2_show", extras.getBundle(), 2);
        } else {
            themeLikeGuideTipMessage.setPadding(padding, padding,
                padding, padding);
            themeLikeGuideTipIcon.setVisibility(View.GONE);
            builder.setOffset(0, DensityUtils.dpToPx(getApplicationContext(), 5));
            builder.setInsetAndRadius(DensityUtils.dpToPx(this, 50), DensityUtils.dpToPx(this, 4));
        }

        // Shared bubble settings: the arrow points down, the arrow is shifted 80 dp along the
        // bubble, and the background is not dimmed.
        builder.setArrowSize(DensityUtils.dpToPx(this, 18), DensityUtils.dpToPx(this, 10));
        builder.setEdgeMargin(DensityUtils.dpToPx(this, 15));
        builder.setDimBackground(false);
        builder.setArrowUp(false);
        builder.setAnchorView(anchor);
        builder.setArrowSize(20, 12);
        builder.setArrowShiftX(DensityUtils.dpToPx(this, 80));
        builder.setBackgroundColor(ContextCompat.getColor(context, R.color.clipboard_switch_tip_bg));
        builder.show();
    }

    //隐藏bubble引导气泡
    private void dismissThemeLikeBubbleLayout() {
        // The bubble layout and tip view are cleared only when the bubble is still showing.
        if (mThemeLikeBubbleLayout != null && mThemeLikeBubbleLayout.isShowing()) {
            mThemeLikeBubbleLayout.dismiss();
            mThemeLikeBubbleLayout = null;
            mThemeLikeTipView = null;
        }
        if (mThemeLikeGuideTab != null) {
            mThemeLikeGuideTab.setVisibility(View.GONE);
            mThemeLikeGuideTab = null;
        }

        if (themeLikeIconAnimator != null) {
            // The static rotation animator is cancelled and its listeners removed.
            themeLikeIconAnimator.cancel();
            themeLikeIconAnimator.removeAllListeners();
            themeLikeIconAnimator = null;
        }
        //移除指引层
        if (mThemeLikeGuideView != null) {
            // Removing the overlay from the pop container also removes its children, the bubble
            // and tab highlight included.
            mPopContainer.removeView(mThemeLikeGuideView);
            mThemeLikeGuideView = null;
        }
        //移除动态view
        if (mThemeLikeAnimationView != null) {
            // Clearing these fields lets the next showThemeLikeGuide call build a fresh overlay.
            mThemeLikeAnimationView.cancelAnimation();
            mThemeLikeAnimationView.removeAllAnimatorListeners();
            mThemeLikeAnimationView = null;
        }
    }

    /**
     * Spins the target five full turns (1800 degrees) over 3000 ms with an accelerate-decelerate
     * curve, then after a 1000 ms pause calls itself to start a new animator, so each cycle lasts
     * about 4 s. Every cycle replaces the static themeLikeIconAnimator.
     */
    public static void startThemeLikeRotationYAnimation(final View target) {
        if (target != null) {
            themeLikeIconAnimator = ObjectAnimator.ofFloat(target, "rotationY",
                0, 360 * 5).setDuration(3000);
            themeLikeIconAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            themeLikeIconAnimator.start();
            themeLikeIconAnimator.addListener(new AnimatorListenerAdapter() {
                private void restartRotation(View view) {
                    startThemeLikeRotationYAnimation(view);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (target != null) {
                        target.postDelayed(() -> restartRotation(target), 1000);
                    }

                }
            });
        }
    }

    private void setCurrentTab(MainTab tab) {
        // Selecting the tab that is already current is a no-op, so it re-runs no tab logic or
        // reports.
        if (mCurrentTab != null && mCurrentTab == tab) {
            return;
        }

        // On the first call mCurrentTab is null, so no hide animation plays.
        if (mCurrentTab != null) {
            getNavigationTabAnim().hideTab(mCurrentTab);
        }

        // Exactly one icon ends up selected, which drives its selected-state drawable.
        switch (tab) {
            case Store:
                mStoreIconIV.setSelected(true);
                mContentIconIV.setSelected(false);
                mVipIconIV.setSelected(false);
                mUserIconIV.setSelected(false);
                break;
            case Content:
                mStoreIconIV.setSelected(false);
                mContentIconIV.setSelected(true);
                mVipIconIV.setSelected(false);
                mUserIconIV.setSelected(false);
                break;
            case Vip:
                mStoreIconIV.setSelected(false);
                mContentIconIV.setSelected(false);
                mVipIconIV.setSelected(true);
                mUserIconIV.setSelected(false);
                break;
            case User:
                mStoreIconIV.setSelected(false);
                mContentIconIV.setSelected(false);
                mVipIconIV.setSelected(false);
                mUserIconIV.setSelected(true);
                break;
        }

        // The fragment change is applied at once (see switchFragment) before any tab logic reads
        // fragment state.
        switchFragment(tab);

        // report sticker store duration
        doSticker2DurationReport(mCurrentTab, tab);

        // The duration report above needs the old tab, so mCurrentTab is updated only after it.
        // Example: Content to Store reports "exit_ss"; Store to Content begins tracking.
        mCurrentTab = tab;
        dispatchTabChangeLogic(mCurrentTab);
        updateDownloadRetDotVisibility();
        // Any tab change stops the download guide animation, after the red dot is refreshed for
        // the new tab.
        stopDownloadGuideAnim();

        getNavigationTabAnim().showTab(mCurrentTab);
    }

    private void switchFragment(MainTab tab) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Each case shows its fragment, adding it under its class-name tag the first time, which
        // is the tag initFragment looks up after recreation. The Vip case hides all three, leaving
        // the container empty.
        switch (tab) {
            case Store:
                if (mStoreFragment.isAdded()) {
                    transaction.show(mStoreFragment);
                } else {
                    transaction.add(R.id.fragment_container,
                        mStoreFragment, mStoreFragment.getClass().getName())
                        .show(mStoreFragment);
                }

                if (mStickerStoreFragment.isAdded()) {
                    transaction.hide(mStickerStoreFragment);
                }

                if (mMineFragment.isAdded()) {
                    transaction.hide(mMineFragment);
                }
                break;
            case Content:
                if (mStickerStoreFragment.isAdded()) {
                    transaction.show(mStickerStoreFragment);
                } else {
                    transaction.add(R.id.fragment_container,
                        mStickerStoreFragment, mStickerStoreFragment.getClass().getName())
                        .show(mStickerStoreFragment);
                }

                if (mStoreFragment.isAdded()) {
                    transaction.hide(mStoreFragment);
                }

                if (mMineFragment.isAdded()) {
                    transaction.hide(mMineFragment);
                }
                break;
            case Vip:
                if (mStickerStoreFragment.isAdded()) {
                    transaction.hide(mStickerStoreFragment);
                }

                if (mStoreFragment.isAdded()) {
                    transaction.hide(mStoreFragment);
                }

                if (mMineFragment.isAdded()) {
                    transaction.hide(mMineFragment);
                }
                break;
            case User:
                if (mMineFragment.isAdded()) {
                    transaction.show(mMineFragment);
                } else {
                    transaction.add(R.id.fragment_container,
                        mMineFragment, mMineFragment.getClass().getName())
                        .show(mMineFragment);
                }

                if (mStoreFragment.isAdded()) {
                    transaction.hide(mStoreFragment);
                }
                if (mStickerStoreFragment.isAdded()) {
                    transaction.hide(mStickerStoreFragment);
                }
                // The user fragment checks its token each time the User tab is entered.
                mMineFragment.checkTokenExpiration();
                break;
            default:
                return;
        }
        // commitAllowingStateLoss avoids the exception a normal commit throws after state is
        // saved, and executePendingTransactions applies the change now, so isAdded is true right
        // after.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    public boolean currentTabIsStore() {
        return mCurrentTab == MainTab.Store;
    }

    public boolean currentTabIsContentStore() {
        return mCurrentTab == MainTab.Content;
    }

    public boolean currentTabIsUser() {
        return mCurrentTab == MainTab.User;
    }

    private void doSticker2DurationReport(MainTab fromTab, MainTab toTab) {
        // Only moves into or out of Content matter: leaving it reports "exit_ss", entering it
        // begins tracking, and other moves such as Store to Vip do nothing.
        if (fromTab == MainTab.Content && toTab != MainTab.Content) {
            StoreDurationTracker.getInstance().report(this, "exit_ss");
        } else if (toTab == MainTab.Content) {
            StoreDurationTracker.getInstance().begin("sticker2_store_in_navigation_activity");
        }
    }

    private BottomTabAnimator getNavigationTabAnim() {
        if (mNavigationTabAnim == null) {
            // Built with the application context, so the animator holds no reference to this
            // activity.
            mNavigationTabAnim = new BottomTabAnimator(AppHolder.getInstance().getContext());
        }

        return mNavigationTabAnim;
    }

    private void dispatchTabChangeLogic(MainTab tab) {
        switch (tab) {
            case Store:
                changeStoreTabLogic();
                break;
            case Content:
                changeContentTabLogic();
                break;
            case Vip:
                changeVipTabLogic();
                break;
            case User:
                changeUserTabLogic();
                break;
        }
    }

    private void changeStoreTabLogic() {
        setCustomEntryVisible();
        // The download button follows the store fragment's own flag and is hidden when the
        // fragment is null.
        setFabDownloadVisibility(mStoreFragment != null && mStoreFragment.isShowFabDownload());
        if (mStoreFragment != null) {
            mStoreFragment.addViewPagerChangeListener();
            setFabHowToUseVisibility(mStoreFragment.isShowFabHowToUse());
        }
        EventTracker.logEventSimple(this, "navigation_tab", "store", "show");
        EventTracker.getInstance().track("tab_store_show", 2);
    }

    private void changeContentTabLogic() {
        // The stored emoticon red-dot flag is cleared and the dot hidden on Content tab entry;
        // contentReddotStatus itself is not reset.
        if (contentReddotStatus) {
            EmoticonRepository.setFlag("home_display_reddot_emoticon", false);
            if (mContentReddot != null) {
                mContentReddot.setVisibility(View.INVISIBLE);
            }
        }

        setFabHowToUseVisibility(mStickerStoreFragment.isShowFabHowToUse());
        setFabDownloadVisibility(true);
        EventTracker.logEventSimple(this, "navigation_tab",
            "content", "show");
        EventTracker.getInstance().track("tab_content_show", 2);
    }

    private void changeVipTabLogic() {
        setFabHowToUseVisibility(false);
        // On the Vip tab the download button shows only for VIP users.
        setFabDownloadVisibility(VipManager.getInstance().isVip());
        EventTracker.logEventSimple(this, "navigation_tab",
            "vip", "show");
    }

    private void changeUserTabLogic() {
        // The questionnaire animation starts only on the visit that hides a visible user red dot.
        if (mUserReddot != null && mUserReddot.getVisibility() == View.VISIBLE) {
            mUserReddot.setVisibility(View.INVISIBLE);
            if (mMineFragment != null) {
                mMineFragment.startQuestionnaireAnim();
            }
        }
        setFabHowToUseVisibility(false);
        setFabDownloadVisibility(false);
        EventTracker.logEventSimple(this, "navigation_tab",
            "user", "show");
        EventTracker.getInstance().track("tab_user_show", 2);
    }

    public void updateDownloadRetDotVisibility() {
        // Red-dot rule read by the download button.
        boolean fromZipOrApkInstallDismissed = ThemeInstallState.INSTANCE.isFromInstallFromThemeApk();

        boolean isClickedV3 = PreferenceUtils.getBoolean(getApplicationContext(), STORE_DOWNLOAD_ENTRY_CLICKED, false);
        boolean isDownloadVisible = false;
        if (mFabToDownload != null && mFabToDownload.getVisibility() == View.VISIBLE) {
            isDownloadVisible = true;
        }

        boolean currentIsHomeOrThemeTab = false;
        // Home or theme sub-tab of the Store tab only; other tabs and sub-tabs keep the dot
        // hidden.
        if (mCurrentTab == MainTab.Store && mStoreFragment != null
            && (mStoreFragment.currentIsHomeTab() || mStoreFragment.currentIsThemeTab())) {
            currentIsHomeOrThemeTab = true;
        }

        boolean currentIsNoGuide = true;
        if (fabGuideAnim != null) {
            currentIsNoGuide = false;
        }

        // Every condition must hold. Example: everything true except that the button was already
        // clicked once hides the dot for good; an active or pending guide hides it only until the
        // guide ends.
        boolean shouldShowFabDownloadRedDot =
            fromZipOrApkInstallDismissed
                && newDownloadGuide
                && !isClickedV3
                && isDownloadVisible
                && currentIsHomeOrThemeTab
                && currentIsNoGuide
                && !fabGuideAnimPending;
        downloadRedDotIV.setVisibility(shouldShowFabDownloadRedDot ? View.VISIBLE : View.GONE);
    }

    private void stopDownloadGuideAnim() {
        // Releasing and clearing the reference lets updateDownloadRetDotVisibility show the red
        // dot again.
        if (fabGuideAnim != null) {
            fabGuideAnim.release();
            fabGuideAnim = null;
        }
    }

    private void showDownloadGuide() {
        // The guide shows the icon of the package stored under the "utm_content" preference, next
        // to the downloaded-theme message.
        String packageName = PreferenceUtils.getString(getApplicationContext(), "utm_content");
        Drawable icon = PackageChecker.getIcon(getApplicationContext(), packageName);
        String message = getString(R.string.theme_downloaded_guide);
        Drawable elapsedIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_fab_my_downloads_elapsed);
        Drawable expandedIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_fab_my_downloads_expanded);
        fabGuideAnim = new FabGuideAnimator(mPopContainer, mFabToDownload,
            icon, message, elapsedIcon, expandedIcon);
        // The guide reuses the download click listener; the guide layout's id tells the listener
        // that the click came from the guide.
        fabGuideAnim.setOnClickListener(downloadClickListener);
        fabGuideAnim.setCollapseListener(new FabGuideAnimator.OnCollapseListener() {
            @Override
            public void onCollapsed() {
                // When the guide collapses by itself, the callback clears the reference, refreshes
                // the red dot and makes the custom button visible again, unless the activity is
                // finishing.
                if (isFinishing()) {
                    return;
                }
                fabGuideAnim = null;
                updateDownloadRetDotVisibility();
                setCustomEntryVisible();
            }
        });
        fabGuideAnim.show();
        reportDownloadGuideShow();
    }

    private void showDownloadGuideIfReady() {
        if (fabGuideAnimPending) {
            // While the privacy dialog is up, the pending flag stays set so a later onResume
            // retries.
            if (privacyHelper != null && privacyHelper.isDialogShowing()) {
                return;
            }
            fabGuideAnimPending = false;
            showDownloadGuide();
        }
    }

    private boolean showPrivacyDialog() {
        // Each call creates a new dialog helper and replaces the previous reference, which
        // onResume and the guide checks read through isDialogShowing.
        privacyHelper = new PrivacyPolicyDialog();
        privacyHelper.setDismissListener(dialog -> {
        });
        return privacyHelper.showPolicy(this, PrivacyPolicyDialog.forcePrivacyShow);
    }

    private void showStickerMakerDialog() {
        if (getIntent().hasExtra("key_source")) {
            if (!TextUtils.equals("setup", mSource)) {
                return;
            }
        }

        if (!StickerMakerGuide.isEnabled()) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        StickerMakerGuide.show(getSupportFragmentManager());
    }

    /**
     * Runs on the main thread, so the red-dot refresh can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FunEvent event) {
        if (event.type == FunEvent.EventType.UPDATE_DOWNLOAD_RETDOT_VISIBILITY) {
            updateDownloadRetDotVisibility();
        }
        // After the login guide ends, the store fragment is asked to re-check the like-guide
        // condition.
        if (event.type == FunEvent.EventType.LOGIN_GUIDE_FINISH) {
            checkThemeLikeGuideCondition();
        }
    }

    private void reportTabClick(MainTab tab) {
        // Tab to category: Store gives "store", Content "content", Vip "vip", User "user".
        // Example: Vip logs navigation_new/vip/click and tracks "nav_vip_click".
        String category = "";
        switch (tab) {
            case Store:
                category = "store";
                break;
            case Content:
                category = "content";
                break;
            case Vip:
                category = "vip";
                break;
            case User:
                category = "user";
                break;
        }
        EventTracker.logEventSimple(this, "navigation_new", category, "click");
        EventTracker.getInstance().track("nav_" + category + "_click", 2);
    }

    private void reportDownloadFloatShow() {
        // Logs download_float/new_show and tracks "download_float_new_show"; the next report
        // methods follow the same name pattern.
        EventTracker.ExtraBundle extras = EventTracker.createExtras();
        EventTracker.logEventWithExtras(AppHolder.getInstance().getContext(), "download_float", "new_show", "show", extras);
        EventTracker.getInstance().track("download_float" + "_" + "new_show",
                extras.getBundle(), 2);
    }

    private void reportDiyFloatShow() {
        EventTracker.ExtraBundle extras = EventTracker.createExtras();
        EventTracker.logEventWithExtras(AppHolder.getInstance().getContext(), "diy_float", "new_show", "show", extras);
        EventTracker.getInstance().track("diy_float" + "_" + "new_show",
                extras.getBundle(), 2);
    }

    private void reportDiyFloatClick() {
        EventTracker.ExtraBundle extras = EventTracker.createExtras();
        EventTracker.logEventWithExtras(AppHolder.getInstance().getContext(), "diy_float", "new_click", "click", extras);
        EventTracker.getInstance().track("diy_float" + "_" + "new_click",
                extras.getBundle(), 2);
    }

    private void reportDownloadFloatBtnClick(String from) {
        EventTracker.ExtraBundle extras = EventTracker.createExtras();
        // The source names the tab or sticker sub-tab the click came from, as chosen in
        // downloadClickListener.
        extras.put("source", from);
        EventTracker.logEventWithExtras(AppHolder.getInstance().getContext(), "download_float", "new_click", "click", extras);
        EventTracker.getInstance().track("download_float" + "_" + "new_click",
                extras.getBundle(), 2);
    }

    private void reportDownloadGuideShow() {
        EventTracker.ExtraBundle extras = EventTracker.createExtras();
        EventTracker.logEventWithExtras(AppHolder.getInstance().getContext(), "download_float", "guide_show", "show", extras);
        EventTracker.getInstance().track("download_float" + "_" + "guide_show",
                extras.getBundle(), 2);
    }

    private void reportDownloadGuideClick() {
        EventTracker.ExtraBundle extras = EventTracker.createExtras();
        EventTracker.logEventWithExtras(AppHolder.getInstance().getContext(), "download_float", "guide_click", "click", extras);
        EventTracker.getInstance().track("download_float" + "_" + "guide_click",
                extras.getBundle(), 2);
    }

    @Override
    public String getPageName() {
        // Returns TAG, "HomeActivity_New", which differs from the class name.
        return TAG;

    }

    private boolean checkThemeLikeGuideCondition() {
        // Delegates to the store fragment and returns false when it is missing.
        if (mStoreFragment != null) {
            return mStoreFragment.checkThemeLikeGuideCondition();
        }
        return false;
    }
}
