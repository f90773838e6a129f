/*
 * Gate step of the pull chain: it continues only when no pull has been recorded for today and the
 * network is up, and otherwise ends the chain.
 */
package pullchain;

import android.content.Context;

import java.util.Date;

import hk.DeviceUtil;
import util.DateUtils;
import utils.PreferenceUtils;

/**
 * Lets the pull go ahead once a day, when the device is online.
 */
public class PullConditionHandler extends PullHandler {
    static final String PREF_LAST_PULL = "pull_msg_last_time";

    public PullConditionHandler(Context context, PullHandler next) {
        super(context, next);
    }

    @Override
    public void handle() {
        long last = PreferenceUtils.getLong(context, PREF_LAST_PULL, 0L);
        // Zero means no pull was ever recorded.
        boolean pulledToday = last != 0L && DateUtils.daysBetween(new Date(last), new Date()) == 0;
        if (!pulledToday && DeviceUtil.isNetworkConnected(context)) {
            handleNext();
        }
    }
}
