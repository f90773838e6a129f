package com.bralerix.inputmethod.keyboard;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralerix.application.AppHolder;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import helper.FunUtils;
import utils.Logger2;
import utils.PackageChecker;

/**
 * The sticker panel's emoji maker page (group key "-2"): opens the partner emoji maker app when
 * it is installed, else its store page.
 */
public class Sticker2EmojiMakerView extends LinearLayout implements View.OnClickListener {
    private static final String EMOJI_MAKER_PACKAGE = "com.emoji.android.emojidiy";

    private Button mButton;

    public Sticker2EmojiMakerView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        setBackgroundColor(color);
    }

    /** Builds the title and the button once. */
    public void setup() {
        // Calling setup twice would otherwise add a second title and button.
        if (mButton != null) {
            return;
        }
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView title = new TextView(getContext());
        title.setText(R.string.sticker2_emoji_maker_title);
        title.setTextColor(FunUtils.getTextColor());
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mButton = new Button(getContext());
        mButton.setOnClickListener(this);
        addView(mButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private static boolean isInstalled() {
        return PackageChecker.isInstalled(AppHolder.getInstance().getContext(), EMOJI_MAKER_PACKAGE);
    }

    /** The button says open or get, as the app is installed now. */
    public void refresh() {
        // Before setup there is no button, so refresh does nothing.
        if (mButton != null) {
            mButton.setText(isInstalled() ? R.string.sticker2_emoji_maker_open : R.string.sticker2_emoji_maker_get);
        }
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // Falls through to the store page both when the app is missing and when openApp reports
        // failure.
        if (isInstalled() && PackageChecker.openApp(context, EMOJI_MAKER_PACKAGE, null)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + EMOJI_MAKER_PACKAGE));
        // Without this flag, starting an activity from a non-activity context throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.error("no store app", e);
        }
    }
}
