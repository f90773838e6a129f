package broadcast;

import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import event.FunEvent;

/**
 * A notice from the coolfonts app (its cool font styles changed): the keyboard refreshes its fonts.
 */
public class CoolFontsHandler {

    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new FunEvent(FunEvent.EventType.REFRESH_FONT));
    }
}
