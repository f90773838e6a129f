package popup;

/**
 * The keyboard's board popup (the menu popup over the keys); its users follow it through the
 * callback.
 */
public class BoardPopup {

    public interface Callback {
        /** The popup was shown. */
        void onShow();

        /** The popup was closed. */
        void onDismiss();

        /** The popup's menu entry was tapped. */
        void onMenuClick();
    }
}
