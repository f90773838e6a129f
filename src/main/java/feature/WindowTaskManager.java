package feature;

import java.util.ArrayList;
import java.util.List;

/**
 * Work tied to the keyboard window being shown (animations, timers, pending UI tasks): each is
 * cancelled when the keyboard hides.
 */
public class WindowTaskManager {
    private static final WindowTaskManager sInstance = new WindowTaskManager();

    private final List<Runnable> mCancels = new ArrayList<>();

    public static WindowTaskManager getInstance() {
        return sInstance;
    }

    /** Runs cancel when the window hides. */
    public synchronized void add(Runnable cancel) {
        mCancels.add(cancel);
    }

    public void release() {
        List<Runnable> cancels;
        synchronized (this) {
            cancels = new ArrayList<>(mCancels);
            mCancels.clear();
        }
        for (Runnable cancel : cancels) {
            cancel.run();
        }
    }
}
