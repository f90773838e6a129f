/*
 * Shows a text field that pulls up the keyboard so a just-applied theme can be tried, and a close
 * button that marks the exit and finishes. StateChecker is active only between onStart and onStop.
 * onResume posts a request to focus the field and show the keyboard when it is not already
 * showing, and onDestroy removes that request if it has not yet run. acceptsClipItem is the check
 * the keyboard's clipboard uses to allow only items with text.
 */
package com.bralerix.themetry.ui;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.bralerix.ui.BaseActivity;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import gk.ExitState;
import hk.DrawableUtils;
import theme.Theme2;
import ti.StateChecker;

/**
 * Tries the keyboard with a theme just applied: a text field that brings up the keyboard, and a
 * close button. The keyboard's clipboard offers only text items here (acceptsClipItem).
 */
public class TryoutKeyboardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extras written by newKeyboardThemeIntent; the theme name is added only when a theme
     * is given.
     */
    private static final String EXTRA_SOURCE = "extra_source";
    private static final String EXTRA_THEME_NAME = "extra_theme_name";

    private EditText mEditText;

    public static Intent newKeyboardThemeIntent(Context context, String source, Theme2 theme) {
        Intent intent = new Intent(context, TryoutKeyboardActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        if (theme != null) {
            intent.putExtra(EXTRA_THEME_NAME, theme.getName());
        }
        return intent;
    }

    /** Clipboard items the try screen's keyboard may paste: those with text. */
    public static boolean acceptsClipItem(ClipData.Item item) {
        return item != null && !TextUtils.isEmpty(item.getText());
    }

    @Override
    public String getPageName() {
        return "TryoutKeyboardActivity";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tryout_keyboard);
        mEditText = findViewById(R.id.et_tryout_keyboard);
        findViewById(R.id.iv_tryout_keyboard_close).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        StateChecker.setActive(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is requested only when it is not already up, so resuming with it open does
        // nothing.
        if (!DrawableUtils.isSoftInputShown(this, mEditText)) {
            // Posted rather than run at once so focus and the keyboard request come after the
            // field is attached and laid out.
            mEditText.post(mShowIme);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        StateChecker.setActive(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_tryout_keyboard_close) {
            // The exit is marked before finishing the screen.
            ExitState.setExiting(true);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a keyboard request still queued, so it cannot run after the screen is destroyed.
        mEditText.removeCallbacks(mShowIme);
        super.onDestroy();
    }

    private final Runnable mShowIme = new Runnable() {
        @Override
        public void run() {
            mEditText.requestFocus();
            DrawableUtils.showSoftInput(TryoutKeyboardActivity.this, mEditText);
        }
    };
}
