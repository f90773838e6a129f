/*
 * Shows a short-lived setup tips screen: an animated guide with the keyboard icon and name, a
 * privacy-tips panel that slides in from the left, and a themed strip when the given theme's
 * background drawable can be loaded. The screen finishes itself after a remotely configured delay.
 * On Android 12 and later a touch on the tips area also closes it early. Below Android 12 the
 * window ignores touches, so they reach whatever lies beneath it. onStop drops the pending timed
 * finish, so the timer only acts while the screen stays visible.
 */
package com.android.inputmethod.latin.setup;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.bralerix.ui.SkinActivity;
import com.bralerix.widget.RTLSetupView;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import gk.LayoutUtils;

import util.DensityUtils;

import k0.ThemeBackgroundHelper;

import va.RemoteConfig;

public class SetupFloatTipsActivity extends SkinActivity implements View.OnTouchListener {

    /** The drawable name of a theme's keyboard background, passed as extra theme_resource_name. */
    public static final String THEME_BACKGROUND_RESOURCE = "keyboard_background";

    private View mTipsRoot;
    /**
     * Created on the thread that builds the activity, so mRunnable runs there; onStop clears
     * everything queued on it.
     */
    private final Handler mHandler = new Handler();

    /**
     * Hides the root first so the tips vanish at once, then closes the activity.
     */
    private final Runnable mRunnable = () -> {
        mTipsRoot.setVisibility(View.GONE);
        finish();
    };

    /**
     * 初始化状态栏样式
     */
    @Override
    public void initStatusBar() {
        // Clearing the translucent flag and setting FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the
        // window paint the status bar itself, here in a fully transparent color.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is pinned to portrait only below Android 8.0; from 8.0 on no orientation is
        // requested here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        String packageName = null;
        String themeResourceName = null;
        // Both extras may be absent; they then stay null and are passed on as null to the theme
        // loader.
        Intent intent = getIntent();
        if (intent != null) {
            packageName = intent.getStringExtra("package_name");
            themeResourceName = intent.getStringExtra("theme_resource_name");
        }
        setContentView(R.layout.setup_settings_tips);

        mTipsRoot = findViewById(R.id.rcontainer);
        // The guide gets the keyboard icon, short name and hand image, lays out for the app's RTL
        // setting, and starts animating at once.
        RTLSetupView container = findViewById(R.id.v_setup_animation);
        container.setIconResId(R.mipmap.ic_launcher_keyboard)
                .setText(getString(R.string.english_ime_name_short_with_heart))
                .setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.setup_hand))
                .setUseLayoutStyle(true)
                .reload(LayoutUtils.isRtl(getApplication()));
        container.startAnimation();


        View tipsContainer = findViewById(R.id.container);
        //先计算好container的高度
        int heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
        View tips = tipsContainer.findViewById(R.id.privacy_tips);
        tips.measure(widthSpec, heightSpec);
        // Example: tips measuring 300 px on a density-2 screen give 300 + 156 = 456 px for the
        // container.
        int containerHeight = tips.getMeasuredHeight() + DensityUtils.dpToPx(getApplication(), 78.0F);
        ViewGroup.LayoutParams params = tipsContainer.getLayoutParams();
        params.height = containerHeight;
        tipsContainer.setLayoutParams(params);

        final Drawable themeDrawable = ThemeBackgroundHelper.loadTheme(getApplicationContext(),
                packageName, themeResourceName);
        // With no loadable theme drawable, the theme_bg view is left as the layout defines it.
        if (themeDrawable != null) {
            final View themeBg = findViewById(R.id.theme_bg);
            themeBg.setVisibility(View.VISIBLE);
            // The height is read in a post, and if it is still 0 it falls back to 74dp.
            themeBg.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            themeBg.post(() -> {
                int themeBgHeight = themeBg.getMeasuredHeight();
                if (themeBgHeight <= 0) {
                    themeBgHeight = DensityUtils.dpToPx(SetupFloatTipsActivity.this, 74.0F);
                }
                themeBg.setBackground(ThemeBackgroundHelper.createBackground(
                        SetupFloatTipsActivity.this, themeDrawable, themeBgHeight));
            });
        }
        TextView privacyTextView = findViewById(R.id.privacy_text);
        privacyTextView.setText(getString(R.string.setup_wizard_privacy_tips));
        // The values are relative to the panel itself: x goes from minus one own width to zero, so
        // the panel slides in from the left over 1000 ms while y stays put.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                -1,
                Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF,
                0,
                Animation.RELATIVE_TO_SELF,
                0);
        translateAnimation.setDuration(1000);
        findViewById(R.id.privacy_tips).startAnimation(translateAnimation);
        // From Android 12 a touch on the tips container closes the screen early; older versions
        // make the whole window untouchable, so touches pass through and only the timer closes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            findViewById(R.id.tips_container).setOnTouchListener(this);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        // Uses 5000 ms when the remote config gives no value for setup_toast_duration.
        mHandler.postDelayed(mRunnable, RemoteConfig.getInstance().getInt("setup_toast_duration", 5000));

    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Any touch action, including the first down, closes the screen; returning true consumes the
     * event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        finish();
        return true;
    }
}
