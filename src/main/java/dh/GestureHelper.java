package dh;

/**
 * A gesture that another view started and the strip finishes: while active, each touch event the
 * strip gets updates it; once ready it is consumed, and if it was handled the event goes no
 * further.
 */
public final class GestureHelper {
    private static final GestureHelper sInstance = new GestureHelper();

    /** What a started gesture does when it completes; true when it handled the touch. */
    public interface Gesture {
        boolean isReady();

        boolean run();
    }

    private Gesture mGesture;
    private boolean mReady;
    private boolean mHandled;

    public static GestureHelper getInstance() {
        return sInstance;
    }

    public synchronized void start(Gesture gesture) {
        mGesture = gesture;
        mReady = false;
        mHandled = false;
    }

    public synchronized boolean isActive() {
        return mGesture != null;
    }

    public synchronized void update() {
        mReady = mGesture != null && mGesture.isReady();
    }

    public synchronized boolean isReady() {
        return mReady;
    }

    /** Runs the ready gesture and ends it. */
    public synchronized void consume() {
        if (mGesture != null && mReady) {
            mHandled = mGesture.run();
            mGesture = null;
            mReady = false;
        }
    }

    public synchronized boolean isHandled() {
        return mHandled;
    }
}
