/*
 * Routes several broadcast actions to separate handlers, creating a new handler for each delivery
 * and passing it the same context and intent. Actions are compared with TextUtils.equals, so a
 * null action matches no branch. Null context or intent is ignored.
 */
package com.bralerix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import broadcast.NetworkChangeHandler;
import broadcast.EmojiFontSettingHandler;
import broadcast.CoolFontsHandler;

import font.ChangeFontHandler;

/**
 * Dispatches the combined broadcasts to their handlers by action.
 */
public class CombineBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null)
            return;

        String action = intent.getAction();
        // Only the first matching action is handled; any other action has no effect.
        if (TextUtils.equals(action, "CHANGE_FONT_cNnogFgEw559ScbmyaoY")) {
            //字体切换相关通知
            new ChangeFontHandler().onReceive(context, intent);
        } else if (TextUtils.equals(action, "android.intent.qisi.action.EMOJI_FONT_SETTING")) {
            new EmojiFontSettingHandler().onReceive(context, intent);
        } else if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            new NetworkChangeHandler().onReceive(context, intent);
        }
        else if (TextUtils.equals(action, "coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes")) {
            //coolfonts-app相关所有通知
            new CoolFontsHandler().onReceive(context, intent);
        }
    }
}
