/*
 * Saves a sticker group that arrives in the launching intent, then closes. onCreate reads the
 * "group" parcelable; onPostCreate either finishes at once when none was passed or runs a
 * StickerManager.SaveGroupTask with this activity as its listener. The task reports back through
 * onSuccessful, which updates preferences and broadcasts the group, or onFailure, which shows a
 * toast; both finish the activity. The task is cancelled in onDestroy.
 */
package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bralerix.application.AppHolder;
import com.bralerix.event.app.EventTracker;
import com.bralerix.model.Sticker2;

import we.ConfigManager;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import helper.InputStateHelper;

import ti.StickerManager;

import hk.DrawableUtils;
import utils.PreferenceUtils;

public class MojitokSinglePurchaseActivity extends AppCompatActivity implements StickerManager.StickerLoadListener {
    private StickerManager.SaveGroupTask mSaveGroupTask;
    private Sticker2.StickerGroup mGroup;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen, and the group goes
     * under "group", the key onCreate reads back.
     */
    public static Intent newIntent(@NonNull Context context,
            Sticker2.StickerGroup group) {
        Intent intent = new Intent(context, MojitokSinglePurchaseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("group", group);
        return intent;
    }

    /**
     * Logs the purchase with the group key and position "kb"; it dereferences mGroup, so it needs
     * a non-null group.
     */
    private void reportMojitokPurchaseSuccess() {
        EventTracker.ExtraBundle bundle = EventTracker.createExtras();
        bundle.put("group_id", mGroup.key);
        bundle.put("position", "kb");
        EventTracker.logRealtimeEventWithExtras(AppHolder.getInstance().getContext(),
                "mojitok", "purchase", "click", bundle);
        EventTracker.getInstance().track("mojitok_purchase",
                bundle.getBundle(), 2);
    }

    /**
     * Sent through LocalBroadcastManager, so only in-process receivers registered for this action
     * get the saved group.
     */
    private void sendSticker2AddedBroadcast(Sticker2.StickerGroup group) {
        Intent intent = new Intent();
        intent.setAction("coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.sticker_added");
        intent.putExtra("group", group);
        LocalBroadcastManager.getInstance(AppHolder.getInstance().getContext()).sendBroadcast(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked to portrait only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ConfigManager.applyWindowStyle(getWindow());

        setContentView(R.layout.activity_mojitok_single_purchase);
        Intent intent = getIntent();
        if (intent != null) {
            mGroup = intent.getParcelableExtra("group");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSaveGroupTask != null) {
            // The save task is cancelled with interruption allowed whenever it was started.
            mSaveGroupTask.cancel(true);
        }
    }

    @Override
    public void onFailure(Sticker2.StickerGroup group) {
        // On failure no preferences are written and nothing is broadcast; the toast is shown and
        // the activity closes.
        InputStateHelper.showToast(R.string.sticker2_action_save_failed, Toast.LENGTH_SHORT);
        finish();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The group check happens here rather than in onCreate, so a missing or unreadable extra
        // ends the activity before any task is created.
        if (mGroup == null) {
            finish();
        } else {
            mSaveGroupTask = new StickerManager.SaveGroupTask(this, mGroup, this);
            mSaveGroupTask.execute();
        }
    }

    @Override
    public void onSuccessful(Sticker2.StickerGroup group) {
        // On success the stored last display item is cleared. The value 1 is stored under
        // DrawableUtils.getGroupKey(group) when isValidGroup is true. Listeners are then notified, and the
        // activity closes.
        PreferenceUtils.remove(AppHolder.getInstance().getContext(), "sticker2_last_display_item");
        if (DrawableUtils.isValidGroup(group)) {
            PreferenceUtils.putInt(AppHolder.getInstance().getContext(), DrawableUtils.getGroupKey(group), 1);
        }
        sendSticker2AddedBroadcast(group);
        finish();
    }
}
