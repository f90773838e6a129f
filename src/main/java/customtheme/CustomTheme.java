package customtheme;

import android.graphics.Color;

import com.bralerix.inputmethod.keyboard.Key;

import theme.Theme2;

/**
 * A theme the user made: in alpha mode 2 its keys are drawn at the user's key opacity.
 */
public class CustomTheme extends Theme2 {
    public static final int ALPHA_MODE_NONE = 0;
    public static final int ALPHA_MODE_KEYS = 2;

    private int mAlphaMode = ALPHA_MODE_NONE;
    private int mKeyAlpha = 255;
    /** The custom theme format: 1 for the first themes, which the theme editor cannot open. */
    private int mVersion = 1;

    public CustomTheme(String name) {
        super(name, TYPE_CUSTOM);
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    /** The colour of suggestions and of the theme's accents; white unless the theme sets one. */
    public int getColorSuggested() {
        return getColor("colorSuggested", Color.WHITE);
    }

    public int getAlphaMode() {
        return mAlphaMode;
    }

    public void setKeyAlpha(int alpha) {
        mAlphaMode = ALPHA_MODE_KEYS;
        mKeyAlpha = Math.max(0, Math.min(255, alpha));
    }

    @Override
    public int getKeyAlpha(Key key) {
        return mAlphaMode == ALPHA_MODE_KEYS ? mKeyAlpha : super.getKeyAlpha(key);
    }
}
