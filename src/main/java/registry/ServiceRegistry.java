package registry;

import android.inputmethodservice.InputMethodService;

import java.lang.ref.WeakReference;

/**
 * The keyboard service instance now running, for parts that start outside of it. Weakly held, so
 * a stopped service can go.
 */
public final class ServiceRegistry {
    private static volatile WeakReference<InputMethodService> sService = new WeakReference<>(null);

    private ServiceRegistry() {
    }

    public static void register(InputMethodService service) {
        sService = new WeakReference<>(service);
    }

    public static InputMethodService get() {
        return sService.get();
    }
}
