/*
 * Settings screen with a switch that turns the sticker popup on or off through InputManager's
 * popup setting, above a GIF preview that Glide loads from a drawable resource. The switch takes
 * its state from the stored setting before the listener is attached, so the first display neither
 * writes the setting nor logs an event. Each toggle writes the new value and logs an open or close
 * event.
 */
package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import com.bralerix.event.app.EventTracker;

import ti.InputManager;

public class Sticker2PopupSettingActivity extends ToolBarActivity {

    private SwitchCompat mSwitch;
    private ImageView mGifView;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sticker2_pop_setting;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen, and CLEAR_TOP reuses
     * an existing instance instead of stacking another.
     */
    public static Intent newIntent(Context ctx) {
        Intent i = new Intent();
        i.setClass(ctx, Sticker2PopupSettingActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwitch = findViewById(R.id.pop_up_switch);
        mSwitch.setChecked(InputManager.getInstance().getPopupSetting().isEnabled());
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // The open event is logged after enabling the setting, while the close event
                    // is logged before disabling it.
                    InputManager.getInstance().getPopupSetting().setEnabled(true);
                    EventTracker.getInstance().track("popupset_open", 2);
                } else {
                    EventTracker.getInstance().track("popupset_close", 2);
                    InputManager.getInstance().getPopupSetting().setEnabled(false);
                }
            }
        });

        mGifView = findViewById(R.id.gifView);
        // asGif makes Glide decode the resource as an animated GIF, and the AUTOMATIC disk cache
        // lets Glide choose what to cache for it.
        Glide.with(this).asGif()
                .load(R.drawable.popup_switch_setting_video)
                .apply(new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(mGifView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    supportFinishAfterTransition();
                    break;
            }
            return super.onOptionsItemSelected(item);
    }

    @Override
    public String getPageName() {
        return "sticker2_popup_setting";
    }
}
