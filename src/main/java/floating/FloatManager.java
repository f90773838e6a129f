/*
 * Tracks the float items that are up. show records an item before displaying it, remove dismisses
 * it and drops it, and forget lets an item drop itself when its window is dismissed.
 */
package floating;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows and removes the float items over the keyboard.
 */
public class FloatManager {

    private static final FloatManager INSTANCE = new FloatManager();

    private final List<FloatItem> items = new ArrayList<>();

    public static FloatManager getInstance() {
        return INSTANCE;
    }

    public List<FloatItem> getItems() {
        // Returns a copy, so callers can dismiss items while iterating over it.
        return new ArrayList<>(items);
    }

    public void show(View anchor, FloatItem item) {
        items.add(item);
        item.show(anchor);
    }

    public void remove(FloatItem item) {
        item.dismiss();
        items.remove(item);
    }

    void forget(FloatItem item) {
        items.remove(item);
    }
}
