package pullchain;

import android.content.Context;

/**
 * One step of the daily message pull; a step that succeeds hands on to the next (null ends the chain).
 */
public abstract class PullHandler {
    protected final Context context;
    private final PullHandler next;

    protected PullHandler(Context context, PullHandler next) {
        this.context = context;
        this.next = next;
    }

    public abstract void handle();

    protected void handleNext() {
        if (next != null) {
            next.handle();
        }
    }
}
