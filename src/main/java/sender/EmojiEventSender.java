package sender;

/**
 * Events of the emoji panel.
 */
public class EmojiEventSender extends EventSender {

    public EmojiEventSender() {
        super("keyboard_emoji");
    }

    /** The emoji popup's note was shown. */
    public void sendPopupEvent() {
        send("popup_show");
    }

    /** The style tip row was put at the top of a category. */
    public void sendStyleTip() {
        send("style_tip_show");
    }
}
