/*
 * Launch screen that routes an app start to keyboard setup, through a splash decision, or straight
 * to NavigationActivityNew. onCreate picks the route from the intent's key_source extra, VIP
 * status and remote config. onNormalSplashEnter turns the source into a remote-config duration and
 * logs splash events. Each route that does not finish early ends in enterMianWithoutAd, either
 * directly or through mProgressCallBack posted to mHandler. That method either opens the home
 * activity with the launch extras copied or just finishes. The activity finishes itself on stop,
 * and on destroy it drops pending callbacks before broadcasting.
 */
package com.bralerix.ikeyboarduirestruct;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.inputmethod.latin.setup.SetupKeyboardActivity;
import com.zalrara.kikaguide.moduleBussiness.theme.model.Theme;
import com.bralerix.application.AppHolder;
import com.bralerix.application.IMEApplication;
import com.bralerix.application.AppInitializer;
import com.bralerix.event.app.EventTracker;
import com.bralerix.ui.BaseActivity;
import com.bralerix.ui.themedetailpop.ThemeDetailPopManager;

import utils.PreferenceUtils;

import config.FeatureFlags;

import ti.KeyboardChecker;
import ti.VipManager;

import ug.CoreEvents;

import va.RemoteConfig;

public class NavigationActivity extends BaseActivity {

	public static final String EXTRA_BOOLEAN_NEED_RECOMMEND_THEME = "needRecommendTheme";

	public static final String EXTRA_FROM_THEME = "fromtheme";
	public static final String EXTRA_FROM_THEME_PACKNAME = "themepackname";
	public static final String EXTRA_FROM_THEME_APPNAME = "themename";

	public static final String EXTRA_FROM_GCM_PUSH = "from_gcm_push";
	public static final String EXTRA_FROM_SILENT_PUSH = "from_silent_push";
	public static final String EXTRA_FROM_SILENT_PUSH_TEXT = "from_silent_push_text";
	public static final String EXTRA_FROM_SILENT_PUSH_COUNT = "from_silent_push_count";
	public static final String ACTION_OPEN_DRAWER = "ACTION_OPEN_DRAWER";
	public static final String FROMTHIRDSound = "from_third_sound";
	public static final String FROMTHIRDEmoji = "from_third_emoji";
	public static final String FROMTHIRDEmoticon = "from_third_emoticon";

	private boolean isStop = false;
	private boolean progressEnd = false;
	/**
	 * Cleared on routes that skip the splash; onNormalSplashEnter leaves the ad decision here, and
	 * it gates trackPageTime.
	 */
	private boolean needLoadSpalshAd = true;
	/**
	 * Starts true so enterMianWithoutAd is a no-op until onCreate clears it after its early-exit
	 * check.
	 */
	private boolean hasGoneMain = true;//如果使用广告，检测是否已经执行enterMain

	/**
	 * Set only by onNormalSplashEnter and reported as the page item id; null on other routes.
	 */
	private String pageSource;
	private String openSelfAdID = "";

	private long startTime = 0;

	/**
	 * Posted so home is entered after onCreate returns; onDestroy removes it if still pending.
	 */
	private final Runnable mProgressCallBack = new Runnable() {
		@Override
		public void run() {
			enterMianWithoutAd();
		}
	};

	/**
	 * Extras put here are later copied onto the home activity's intent by enterHomeActivity.
	 */
	public static Intent newIntent(Context context, @NonNull Theme theme, String openSelfFrom) {
		Intent intent = new Intent(context, NavigationActivity.class);
		intent.putExtra("key_theme", theme);
		intent.putExtra("key_source", openSelfFrom);
		return intent;
	}

	public static Intent newIntent(Context context, @NonNull Theme theme, String openSelfFrom, boolean isFromMoreTheme) {
		Intent intent = new Intent(context, NavigationActivity.class);
		intent.putExtra("key_theme", theme);
		intent.putExtra("key_source", openSelfFrom);
		intent.putExtra("key_source_from_more_theme", isFromMoreTheme);
		return intent;
	}

	public static Intent newIntent(Context context, String source) {
		Intent intent = new Intent(context, NavigationActivity.class);
		intent.putExtra("key_source", source);
		return intent;
	}

	public static Intent newIntent(Context context, String source, boolean needRecommend) {
		Intent intent = new Intent(context, NavigationActivity.class);
		intent.putExtra("key_source", source);
		intent.putExtra(EXTRA_BOOLEAN_NEED_RECOMMEND_THEME, needRecommend);
		return intent;
	}

	@Override
	public String getPageName() {
		return "HomeActivity";
	}

	@Override
	public String getPageItemId() {
		return pageSource;
	}


	/**
	 * Wraps a whole intent as one encoded extra. NEW_TASK lets callers without an activity context
	 * start this, and CLEAR_TOP closes activities above an existing instance.
	 */
	public static Intent newIntent(Context context, Intent intent) {
		Intent newIntent = new Intent(context, NavigationActivity.class);
		newIntent.putExtra("key_intent", common.IntentPackHelper.INSTANCE.encode(intent));
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return newIntent;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		AppInitializer.initOnServiceReady();
		super.onCreate(savedInstanceState);
		we.ConfigManager.applyWindowStyle(getWindow());
		// When the launcher icon starts this while the app already has a task, it finishes instead
		// of stacking a second launch screen on it.
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			final String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		RemoteConfig.getInstance().fetch();
		// From here on enterMianWithoutAd can run, and only once; the return above leaves it
		// blocked.
		hasGoneMain = false;
		startTime = System.currentTimeMillis();
		Context ctx = this.getApplicationContext();
		CoreEvents.track(this, new EventTracker.ExtraBundle()
						.put("launch_type", "app"));
		Intent intent = getIntent();

		// Keyboard enabled but not the default: the setup wizard takes over and no splash is
		// shown.
		if (KeyboardChecker.isEnabled(this) && !KeyboardChecker.isDefault(ctx)) {
			showSetupWizard(intent);
			finish();
			needLoadSpalshAd = false;
			return;
		}

		String source = intent.getStringExtra("key_source");

		// Launch-ad path for allowed sources: it only logs the splash entry, then reaches the
		// shared post at the end.
		if(LaunchSourceUtils.isLaunchAdEnabled() && LaunchSourceUtils.isAllowedSource(intent,source)){
			EventTracker.ExtraBundle extras = EventTracker.createExtras();
			if (!TextUtils.isEmpty(source)) {
				extras.put("source", source);
			}
			EventTracker.logEventWithExtras(this, "keyboard_splash", "enter", "page", extras);
			EventTracker.getInstance().track("keyboard_splash_enter", extras.getBundle(), 2);
		}else{
			// No splash needed (VIP, or a source outside needUseSplash's list). When launch ads
			// are on and the source is not setup, it still logs a splash entry and enters through
			// the posted callback; otherwise it enters at once.
			if (!needUseSplash(intent, source)) {
				if(LaunchSourceUtils.isLaunchAdEnabled() && !"setup".equals(source) ){
					needLoadSpalshAd = false;
					EventTracker.ExtraBundle extras = EventTracker.createExtras();
					if (!TextUtils.isEmpty(source)) {
						extras.put("source", source);
					}
					EventTracker.logEventWithExtras(this, "keyboard_splash", "enter", "page", extras);
					EventTracker.getInstance().track("keyboard_splash_enter", extras.getBundle(), 2);

					mHandler.post(mProgressCallBack);
					return;
				}else{
					needLoadSpalshAd = false;
					enterMianWithoutAd();
					return ;
				}
			}
			// The assignment inside the test keeps the ad decision in the field for trackPageTime.
			if (!(needLoadSpalshAd = onNormalSplashEnter(intent, source) )) {
				enterMianWithoutAd();
				return ;
			}
		}

		mHandler.post(mProgressCallBack);
	}

	/**
	 * True for non-VIP users when the intent has no key_source at all or the source is one of the
	 * five listed values. Example: "push_notif" for a non-VIP gives true, while any source for a
	 * VIP gives false.
	 */
	private boolean needUseSplash(Intent intent, String source) {
		return (!intent.hasExtra("key_source")
						|| "theme".equals(source)
						|| "push_notif".equals(source)
						|| "keyboard_more_theme".equals(source)
						|| "theme_shortcut".equals(source)
						|| "theme_more".equals(source))
						&& !VipManager.getInstance().isVip()
		;
	}

	/**
	 * Picks a remote-config duration key and event labels by source. Each default is "5" except
	 * for notifications, whose "0" means no ad. Returns true only if needLoadSpalshAd is still set
	 * and the duration parses to a positive number; a non-numeric value counts as 0.
	 */
	private boolean onNormalSplashEnter(Intent intent, String source) {
		EventTracker.ExtraBundle extras = EventTracker.createExtras();
		String duration;
		String openSelfTrackItem = null;

		// 正常开屏页
		boolean isShortcutFrom = false;
		// Branch order matters: source "theme" wins over EXTRA_FROM_THEME, which wins over the
		// three shortcut sources.
		if ("theme".equals(source)) {
			isShortcutFrom = false;
			duration = RemoteConfig.getInstance().getString("openSelf_duration_more", "5");
			extras.put("source", "theme_more_apk");
		} else if (intent.hasExtra(EXTRA_FROM_THEME)) {
			isShortcutFrom = false;
			duration = RemoteConfig.getInstance().getString("openSelf_duration_apply", "5");
			extras.put("source", "theme_apply_apk");
		} else if ("keyboard_more_theme".equals(source)
						|| "theme_shortcut".equals(source)
						|| "theme_more".equals(source)) {
			isShortcutFrom = true;
			duration = RemoteConfig.getInstance().getString("openSelf_duration_go_home", "5");

			// The popup is dismissed first. Home is shown unless the popup still reports showing
			// or the intent carries key_theme. Even then "theme_more" goes home, and the other two
			// sources go to the theme detail.
			ThemeDetailPopManager.getInstance().dismiss();

			if (ThemeDetailPopManager.getInstance().isShowing()
							|| intent.hasExtra("key_theme")) {
				if ("theme_more".equals(source)) {
					ThemeDetailPopManager.getInstance().showHome(this.getApplication());
					extras.put("go_to", "home");
					openSelfTrackItem = "theme_shortcut_" + "home";
				} else {
					duration = RemoteConfig.getInstance().getString("openSelf_duration_go_theme_detail", "5");
					// Here the ad decision is made afresh: set only when
					// keyboard_splash_theme_shortcut is "1" and the theme-detail duration is
					// positive.
					needLoadSpalshAd = false;
					int duration1 = 0;
					try {
						duration1 = Integer.parseInt(duration);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					if ("1".equals(RemoteConfig.getInstance().getString("keyboard_splash_theme_shortcut", "1")) && duration1 > 0) {
						needLoadSpalshAd  = true;
					}

					extras.put("go_to", "theme");
					openSelfTrackItem = "theme_shortcut_" + "theme";
				}
			} else {
				ThemeDetailPopManager.getInstance().showHome(this.getApplication());
				extras.put("go_to", "home");
				openSelfTrackItem = "theme_shortcut_" + "home";
			}

			extras.put("source", source);
			// Example: theme_shortcut going to the theme turns "theme_shortcut_theme" into
			// "theme_shortcut_theme_theme_shortcut_"; the yes or no suffix is added below.
			if (openSelfTrackItem != null) {
				openSelfTrackItem += "_" + source + "_";
			}
		} else if (source != null && source.equals("push_notif")) {
			isShortcutFrom = false;
			// With no remote value, notification launches get duration 0 and so no ad.
			duration = RemoteConfig.getInstance().getString("openSelf_notification_duration", "0");
			extras.put("source", "notification");
		} else {
			isShortcutFrom = false;
			duration = RemoteConfig.getInstance().getString("openSelf_duration", "5");
			extras.put("source", "app_icon");
			extras.put("app_icon", source);
			EventTracker.getInstance().track("keyboard_splash_enter_icon", extras.getBundle(),
							2);
		}
		this.pageSource = source;
		int duration2 = 0;
		try {
			duration2 = Integer.parseInt(duration);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Same test as the return value, so the logged ad flag matches the decision.
		extras.put("ad", needLoadSpalshAd && duration2 > 0 ? "yes" : "no");

		// openSelfTrackItem is set on each path where isShortcutFrom is true, so it is not null
		// here.
		if (isShortcutFrom) {
			String item = openSelfTrackItem + ((needLoadSpalshAd && duration2 > 0) ? "yes" : "no");
			EventTracker.ExtraBundle shortcutExtras = EventTracker.createExtras();
			shortcutExtras.put("item", item);
			EventTracker.getInstance().track("keyboard_splash_shortcut_show", shortcutExtras.getBundle(),
							2);
		}

		// The splash entry is logged only when the duration is positive.
		if (duration2 > 0) {
			EventTracker.logEventWithExtras(this, "keyboard_splash", "enter", "page", extras);
			EventTracker.getInstance().track("keyboard_splash_enter", extras.getBundle(), 2);
		}

		return needLoadSpalshAd  && duration2 > 0;
	}
	/**
	 * Finishing on stop keeps this launch screen out of the back stack once anything covers it.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		isStop = true;
		finish();
	}

	@Override
	protected void onDestroy() {
		// Drops a still-pending mProgressCallBack so home is not entered after the activity is
		// gone.
		mHandler.removeCallbacksAndMessages(null);
		// The splash is gone: the home screen (NavigationActivityNew) now runs the routing it
		// held back until then.
		LocalBroadcastManager.getInstance(getApplicationContext())
						.sendBroadcast(new Intent("finish_navigation_activity"));
		super.onDestroy();
	}

	/**
	 * Logs the home entry with ad unit "0". Home opens unless all of these hold: at least
	 * activeLimit activities are active (3, or 2 with reduceActivityLimit); the intent has no
	 * extras; and its component class name contains NavigationActivity's name but not
	 * NavigationActivityNew's. When all hold, it only finishes, leaving the existing screens.
	 */
	private void enterMianWithoutAd() {
		// 防止重复进入
		if (hasGoneMain) {
			return;
		}

		hasGoneMain = true;

		EventTracker.ExtraBundle extras = EventTracker.createExtras();
		extras.put("adunit", "0");
		EventTracker.getInstance().track("enterMain", extras.getBundle(), 2);
		EventTracker.logEventWithExtras(this, "enterMain", "show", "show", extras);

		int activeLimit = 3;
		if (FeatureFlags.reduceActivityLimit) {
			activeLimit = 2;
		}
		if (IMEApplication.getInstance().getActiveActivityCount() < activeLimit || getIntent().hasExtra("key_source") ||
						!getIntent().getComponent().getClassName().contains(NavigationActivity.class.getName()) ||
						getIntent().getComponent().getClassName().contains(NavigationActivityNew.class.getName()) || getIntent().getExtras() != null) {
			enterHomeActivity();
		} else
			finish();
	}

	/**
	 * Clears pending handler work so the progress callback cannot fire after leaving. Then it
	 * carries every launch extra, such as key_theme and key_source, over to NavigationActivityNew.
	 */
	private void enterHomeActivity() {
		mHandler.removeCallbacksAndMessages(null);
		Intent intent = new Intent();
		Intent srcIntent = getIntent();
		if (srcIntent.getExtras() != null) {
			intent.putExtras(srcIntent.getExtras());
		}
		intent.setClass(NavigationActivity.this, NavigationActivityNew.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Adds theme extras from saved preferences when pref_is_from_theme is set and the launch
	 * intent has no EXTRA_FROM_THEME. Both saved strings must be non-empty. The given intent is
	 * changed in place and returned; onCreate passes the same object that getIntent() returns.
	 */
	private Intent fillThemeIntentIfNeeded(Intent intent) {
		final boolean isFromTheme = PreferenceUtils.getBoolean(this, "pref_is_from_theme");
		if (!isFromTheme || getIntent().getBooleanExtra(EXTRA_FROM_THEME, false)) {
			return intent;
		}
		String themepackname = PreferenceUtils.getString(this, "utm_content");
		String themename = PreferenceUtils.getString(this, "utm_medium");
		if (!(TextUtils.isEmpty(themepackname) || TextUtils.isEmpty(themename))) {
			intent.putExtra(EXTRA_FROM_THEME, true);
			intent.putExtra(EXTRA_FROM_THEME_PACKNAME, themepackname);
			intent.putExtra(EXTRA_FROM_THEME_APPNAME, themename);
		}
		return intent;
	}

	/**
	 * The keyboard is enabled but not the default: opens the setup screen, which starts at its
	 * step 2 (select the keyboard). A theme app that brought the user here is passed on, so the
	 * setup shows its name and its keyboard background.
	 */
	private void showSetupWizard(Intent intent) {
		Intent themeIntent = fillThemeIntentIfNeeded(intent);
		Bundle reportBundle = new Bundle();
		String source = themeIntent.getStringExtra("key_source");
		// A launch without key_source is reported as coming from the app icon.
		reportBundle.putString("source", TextUtils.isEmpty(source) ? "app_icon" : source);
		Intent setup = SetupKeyboardActivity.newIntent(this, reportBundle);
		if (themeIntent.getBooleanExtra(EXTRA_FROM_THEME, false)) {
			Bundle theme = new Bundle();
			theme.putString(SetupKeyboardActivity.KEY_THEME_PACKAGE, themeIntent.getStringExtra(EXTRA_FROM_THEME_PACKNAME));
			theme.putString(SetupKeyboardActivity.KEY_THEME_NAME, themeIntent.getStringExtra(EXTRA_FROM_THEME_APPNAME));
			setup.putExtra(SetupKeyboardActivity.KEY_EXTRA_THEME_BUNDLE, theme);
		}
		startActivity(setup);
	}

	/**
	 * Reports the milliseconds since onCreate as the splash show time, only when the splash-ad
	 * decision was positive.
	 */
	private void trackPageTime() {
		if (needLoadSpalshAd) {
			EventTracker.ExtraBundle extras = new EventTracker.ExtraBundle();
			extras.put("duration", String.valueOf(System.currentTimeMillis() - startTime));
			EventTracker.logEventWithExtras(AppHolder.getInstance().getApplication(), "splashPageShowTime", "time", "time", extras);
		}
	}
}
