package broadcast;

import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import event.FunEvent;

/**
 * The emoji font setting changed: the keyboard is redrawn so its emoji use the new setting.
 */
public class EmojiFontSettingHandler {

    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new FunEvent(FunEvent.EventType.KEYBOARD_REFRESH));
    }
}
