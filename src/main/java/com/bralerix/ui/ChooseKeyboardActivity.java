/*
 * Transparent activity that opens the system input method picker and closes once the user comes
 * back from it. Control runs through onWindowFocusChanged. The first focus gain schedules the
 * picker through postDelay. When focus returns after the picker, an activate event is logged if
 * KeyboardChecker reports no selected keyboard. The activity then either finishes at once when the
 * focus state has not changed, or sets RESULT_OK and posts a KEYBOARD_ACTIVED FunEvent on EventBus
 * before finishing.
 */
package com.bralerix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralerix.application.AppHolder;
import com.bralerix.event.app.EventTracker;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import event.FunEvent;

import utils.Logger2;

import org.greenrobot.eventbus.EventBus;

import ti.KeyboardChecker;

public class ChooseKeyboardActivity extends BaseActivity {
    private static final String TAG = "Choose Keyboard";
    private String mSource;
    /**
     * Becomes true once the picker has been requested. After that, any focus gain is treated as
     * the return from the picker.
     */
    private boolean isShowPicker = false;
    /**
     * Focus value from the previous callback, false at first. It tells a real lose-then-regain
     * cycle apart from a repeated gain.
     */
    private boolean mLastFocusState;
    private Runnable mShowPickerRunnable = new Runnable() {
        @Override
        public void run() {
            invokeInputMethodPicker();

        }
    };

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.transparent);
    }

    public static Intent newIntent(@NonNull Context context, String source) {
        Intent i = new Intent(context, ChooseKeyboardActivity.class);
        i.putExtra("key_source", source);
        return i;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mSource = getIntent().getStringExtra("key_source");
        // The title is cleared so nothing is shown over the transparent window.
        setTitle(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger2.log("activity", "1");
        if (hasFocus) {
            if (!isShowPicker) {
                // Removes a picker Runnable that is still waiting before posting again, so focus
                // gains within 50 ms lead to one picker request.
                removeCallbacks(mShowPickerRunnable);
                postDelay(mShowPickerRunnable, 50);
            } else {
                if (!KeyboardChecker.isKeyboardSelected(this)) {
                    // Logged only when KeyboardChecker.isKeyboardSelected returns false. The
                    // source is added only when it is non-empty.
                    EventTracker.ExtraBundle b = EventTracker.createExtras();
                    if (!TextUtils.isEmpty(mSource)) {
                        b.put("source", mSource);
                    }
                    EventTracker.logEventWithExtras(AppHolder.getInstance().getContext(), "activate", "kb", "click", b);
                    EventTracker.getInstance().track("activate_kb", b.getBundle(), 2);
                }
                // Example: the picker opens and focus drops to false, then the user closes it and
                // focus comes back true. The values differ, so the RESULT_OK path runs. A true
                // following a true skips the result and the event, and just finishes.
                if (mLastFocusState == hasFocus) {
                    finish();
                    return;
                }
                setResult(Activity.RESULT_OK);
                FunEvent e = new FunEvent(FunEvent.EventType.KEYBOARD_ACTIVED,
                        getIntent().getBundleExtra("extra_theme_bundle"));
                EventBus.getDefault().post(e);
                finish();
            }
        }
        // Recorded on every call, including focus loss, so the next gain can be compared with it.
        mLastFocusState = hasFocus;
    }

    /**
     * Sets isShowPicker before calling showInputMethodPicker so the next focus gain takes the
     * return path.
     */
    void invokeInputMethodPicker() {
        isShowPicker = true;
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.showInputMethodPicker();
    }
}
