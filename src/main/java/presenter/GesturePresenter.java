package presenter;

import android.os.Handler;
import android.os.Looper;

import com.bralerix.inputmethod.keyboard.PointerTracker;

/**
 * Times the gestures of a held key: while a repeating key (delete) is held, its tracker types it
 * again after the start timeout and then at every interval, until the key is released.
 */
public class GesturePresenter extends BasePresenter {
    private Handler mHandler;
    private PointerTracker mRepeatingTracker;
    private int mRepeatInterval;

    private final Runnable mRepeat = new Runnable() {
        @Override
        public void run() {
            PointerTracker tracker = mRepeatingTracker;
            if (tracker == null) {
                return;
            }
            tracker.onKeyRepeat();
            mHandler.postDelayed(this, mRepeatInterval);
        }
    };

    @Override
    protected void bind(Object data) {
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void unBind() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRepeat);
        }
        mRepeatingTracker = null;
    }

    public void startKeyRepeat(PointerTracker tracker, int startTimeout, int interval) {
        if (mHandler == null) {
            return;
        }
        mHandler.removeCallbacks(mRepeat);
        mRepeatingTracker = tracker;
        mRepeatInterval = interval;
        mHandler.postDelayed(mRepeat, startTimeout);
    }

    /**
     * Stops the repeat only when this tracker is the one repeating.
     */
    public void stopKeyRepeat(PointerTracker tracker) {
        if (mRepeatingTracker != tracker) {
            return;
        }
        mRepeatingTracker = null;
        if (mHandler != null) {
            mHandler.removeCallbacks(mRepeat);
        }
    }
}
