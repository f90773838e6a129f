package broadcast;

/**
 * Told by ApkMonitorReceiver when a package was added or removed.
 */
public interface ApkChangeListener {
    void OnAPKChanged(String action, String packageName);
}
