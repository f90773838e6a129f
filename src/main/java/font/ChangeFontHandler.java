package font;

import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import event.FunEvent;

/**
 * The font was switched elsewhere: the keyboard and open screens redraw with the new font.
 */
public class ChangeFontHandler {

    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new FunEvent(FunEvent.EventType.REFRESH_FONT));
    }
}
