/*
 * Reacts to broadcasts announcing newly installed dictionary data. For the first action it reads a
 * dictionary type and an old file path. An RNN model that is not yet loaded is loaded through
 * EngineSettings, and any other type goes to the session's dictionary listener. The second action
 * passes only the type to the listener's feature-dictionary callback. Missing types, an absent
 * listener and unknown actions are ignored, and exceptions are logged rather than thrown out of
 * onReceive.
 */
package com.android.inputmethod.core.dictionary.internal;

import ah.AppSession;
import engine.EngineSettings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public final class DictionaryPackInstallBroadcastReceiver extends BroadcastReceiver {

    public DictionaryPackInstallBroadcastReceiver() {

        Log.i("DictPackInstallReceiver",
                "Latin IME dictionary broadcast receiver instantiated from the framework.");
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String intentAction = intent.getAction();
        // Returning early on a null action keeps the equals calls below from throwing.
        if (intentAction == null) return;
        try {
            if (intentAction.equals("coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.dictionarypack.aosp.newdict")) {
                final String dictId = intent.getStringExtra("dict_type");
                final String oldDictFile = intent.getStringExtra("old_dict_file_path");
                // TextUtils.isEmpty is true for both null and "", so a broadcast without a type
                // does nothing.
                if(!TextUtils.isEmpty(dictId)) {
                    // A freshly installed RNN model is loaded directly instead of going through the listener
                    if("rnn_model".equals(dictId) && !EngineSettings.isRnnModelLoaded()){
                        EngineSettings.loadRnnModel();
                    }else if (AppSession.getInstance().getDictionaryListener() != null) {
                        AppSession.getInstance().getDictionaryListener().onDictionaryInstalled(dictId,oldDictFile);
                    }
                }
            } else if (intentAction.equals("coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.dictionarypack.aosp.newfeaturedict")) {
                final String dictId = intent.getStringExtra("dict_type");
                if(!TextUtils.isEmpty(dictId)) {
                    if (AppSession.getInstance().getDictionaryListener() != null) {
                        AppSession.getInstance().getDictionaryListener().onFeatureDictionaryInstalled(dictId);
                    }
                }
            }
        } catch (Exception e) {
            // Catching Exception keeps a failure in a listener or in model loading from
            // propagating out of the receiver.
            Log.e("DPInstallBcReceiver", "Exception", e);
        }
    }
}
