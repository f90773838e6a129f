package state;

/**
 * Whether the keyboard is busy with something the user started (a panel or a popup open over the
 * keys), so that unasked-for animations wait.
 */
public final class BusyStateHelper {
    private static final BusyStateHelper sInstance = new BusyStateHelper();

    private int mBusyCount;

    public static BusyStateHelper getInstance() {
        return sInstance;
    }

    public synchronized void enter() {
        mBusyCount++;
    }

    public synchronized void leave() {
        if (mBusyCount > 0) {
            mBusyCount--;
        }
    }

    public synchronized boolean isBusy() {
        return mBusyCount > 0;
    }
}
