package inputview;

/**
 * Told when the shown input view must adapt without being created again.
 */
public interface InputViewHandler {
    void onOrientationChanged();

    void onRestartInput();
}
