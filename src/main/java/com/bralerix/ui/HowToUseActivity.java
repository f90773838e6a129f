/*
 * Shows one of three how-to texts, picked by the "source" extra that newIntent puts on the intent.
 * The screen's title and its single text view are both set from the same branch in onCreate.
 */
package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/**
 * How to use stickers, emoji or emoticons from the keyboard; the source names which.
 */
public class HowToUseActivity extends ToolBarActivity {

    static final String EXTRA_SOURCE = "source";

    /**
     * Builds the intent that starts this screen with the given source. Only "emoji" and "emoticon"
     * change what onCreate shows; any other value, or null, shows the sticker text.
     */
    public static Intent newIntent(Context context, String source) {
        Intent intent = new Intent(context, HowToUseActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_how_to_use;
    }

    @Override
    public String getPageName() {
        return "how_to_use";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String source = getIntent().getStringExtra(EXTRA_SOURCE);
        // The sticker title and text are the fallback. The equals calls are made on the literals,
        // so a missing extra (null) still reaches this default rather than throwing.
        int title = R.string.how_to_use_sticker_title;
        int text = R.string.how_to_use_sticker_text;
        if ("emoji".equals(source)) {
            title = R.string.how_to_use_emoji_title;
            text = R.string.how_to_use_emoji_text;
        } else if ("emoticon".equals(source)) {
            title = R.string.how_to_use_emoticon_title;
            text = R.string.how_to_use_emoticon_text;
        }
        setTitle(title);
        ((TextView) findViewById(R.id.how_to_use_text)).setText(text);
    }
}
