package sender;

import com.bralerix.event.app.EventTracker;

/**
 * Reports what happens in one fun panel to the app's event tracker, under the panel's name.
 */
public abstract class EventSender {
    private final String mPanel;

    protected EventSender(String panel) {
        mPanel = panel;
    }

    protected void send(String action) {
        EventTracker.getInstance().track(mPanel + "_" + action, 2);
    }
}
