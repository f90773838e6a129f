package pullchain;

import android.content.Context;

import com.bralerix.event.app.EventTracker;

import utils.PreferenceUtils;

/**
 * Records a successful pull, so the condition step skips the rest of the day.
 */
public class PullResultHandler extends PullHandler {

    public PullResultHandler(Context context, PullHandler next) {
        super(context, next);
    }

    @Override
    public void handle() {
        PreferenceUtils.putLong(context, PullConditionHandler.PREF_LAST_PULL, System.currentTimeMillis());
        EventTracker.logEventSimple(context, "pull_msg", "success", "event");
        handleNext();
    }
}
