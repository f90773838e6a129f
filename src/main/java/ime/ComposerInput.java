package ime;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner (usually an activity) weakly, so a pending message
 * does not keep a finished screen alive; getActivity() is null once the owner is gone.
 */
public class ComposerInput<T> extends Handler {
    private final WeakReference<T> mOwner;

    public ComposerInput(T owner) {
        super(Looper.getMainLooper());
        mOwner = new WeakReference<>(owner);
    }

    public T getActivity() {
        return mOwner.get();
    }
}
