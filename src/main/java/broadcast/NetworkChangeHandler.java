package broadcast;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bralerix.pushmsg.PullMsgManager;

import hk.DeviceUtil;
import utils.Logger2;

/**
 * The connection changed: once online again, the day's pull of push messages is checked.
 */
public class NetworkChangeHandler {
    private static final String TAG = Logger2.makeTag("NetworkChange");

    public void onReceive(Context context, Intent intent) {
        boolean connected = DeviceUtil.isNetworkConnected(context);
        if (Logger2.isVerboseEnabled(TAG)) {
            Log.v(TAG, "network connected: " + connected);
        }
        if (connected) {
            PullMsgManager.getInstance().checkAndPushMsg(context);
        }
    }
}
