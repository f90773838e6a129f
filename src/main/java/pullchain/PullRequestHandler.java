/*
 * Network step of the pull chain: the next step runs from the manager's success callback, not from
 * handle itself.
 */
package pullchain;

import android.content.Context;
import android.util.Log;

import com.bralerix.pushmsg.PullMsgManager;

/**
 * Asks the server for today's messages; the next step runs once they are stored.
 */
public class PullRequestHandler extends PullHandler {
    private static final String TAG = "pull";

    public PullRequestHandler(Context context, PullHandler next) {
        super(context, next);
    }

    @Override
    public void handle() {
        PullMsgManager.getInstance().requestPullMsg(new PullMsgManager.PullMsgCallback() {
            @Override
            public void onSuccess() {
                handleNext();
            }

            @Override
            public void onError(Exception e) {
                // A failure ends the chain, so the pull time stays unrecorded and a later run on
                // the same day may try again.
                Log.w(TAG, "pull failed: " + e.getMessage());
            }
        });
    }
}
