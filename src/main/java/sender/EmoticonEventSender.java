package sender;

import com.bralerix.inputmethod.keyboard.ui.model.fun.FunItemModel;

/**
 * Events of the emoticon panel.
 */
public class EmoticonEventSender extends EventSender {

    public EmoticonEventSender() {
        super("keyboard_emoticon");
    }

    /** An emoticon was typed. */
    public void sendClickEvent(FunItemModel item) {
        send(item.categoryModel == null ? "send" : "send_" + item.categoryModel.getKey());
    }
}
