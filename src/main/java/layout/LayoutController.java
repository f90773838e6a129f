package layout;

/**
 * What the input views may ask of the service's layout: close the board or panel that is open
 * over the keys.
 */
public interface LayoutController {
    void dismiss();
}
