package keyboardlayout;

import com.bralerix.inputmethod.keyboard.Key;

import java.util.ArrayList;
import java.util.List;

/**
 * The sizes and keys of a keyboard while a builder lays it out.
 */
public class KeyboardParams {
    public int width;
    public int height;
    public int baseWidth;
    public int baseHeight;
    public int keyHeight;
    public int topPadding;
    public int bottomPadding;
    public int leftPadding;
    public int rightPadding;
    public int horizontalGap;
    public int verticalGap;
    public final List<Key> keys = new ArrayList<>();

    /** Forgets the keys and the laid-out size; the template's key height and gaps stay. */
    public void reset() {
        keys.clear();
        width = 0;
        height = 0;
        baseWidth = 0;
        baseHeight = 0;
    }

    public void addKey(Key key) {
        keys.add(key);
    }
}
