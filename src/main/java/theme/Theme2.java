package theme;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bralerix.inputmethod.keyboard.Key;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A keyboard theme: its named drawables and media (keyboardBackground, keyboardMask, preview,
 * keyboardBackgroundVideo), its key shadow, per-key transforms and hidden keys, and its effects
 * (sound, transparency, gravity, parallax). A theme with none of them set is the plain theme: keys
 * drawn unmoved, no shadow, no effects.
 */
public class Theme2 {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_CUSTOM = 3;

    private final String mName;
    private final int mType;
    private final Map<String, Drawable> mDrawables = new HashMap<>();
    private final Map<String, Uri> mUris = new HashMap<>();
    private final Map<String, Integer> mColors = new HashMap<>();
    private final Set<Key> mHiddenKeys = new HashSet<>();

    private boolean mShadow;
    private float mShadowRadius;
    private int mShadowColor;
    private float mShadowDx;
    private float mShadowDy;

    public Theme2(String name, int type) {
        mName = name;
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public int getType() {
        return mType;
    }

    public boolean isVIP() {
        return false;
    }

    public void putDrawable(String name, Drawable drawable) {
        mDrawables.put(name, drawable);
    }

    public Drawable getDrawable(String name) {
        return mDrawables.get(name);
    }

    public Drawable getPreview() {
        return getDrawable("preview");
    }

    public void putColor(String name, int color) {
        mColors.put(name, color);
    }

    /** The theme's colour of this name ("colorSuggested", "colorAutoCorrect", ...), or defValue. */
    public int getColor(String name, int defValue) {
        Integer color = mColors.get(name);
        return color == null ? defValue : color;
    }

    public void putUri(String name, Uri uri) {
        mUris.put(name, uri);
    }

    public Uri getUri(String name) {
        return mUris.get(name);
    }

    public void setShadow(float radius, int color, float dx, float dy) {
        mShadow = true;
        mShadowRadius = radius;
        mShadowColor = color;
        mShadowDx = dx;
        mShadowDy = dy;
    }

    public boolean hasShadow() {
        return mShadow;
    }

    public float getShadowRadius() {
        return mShadowRadius;
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    public float getShadowDx() {
        return mShadowDx;
    }

    public float getShadowDy() {
        return mShadowDy;
    }

    /** Keys not drawn by the keyboard (matched by position). */
    public Set<Key> getHiddenKeys() {
        return Collections.unmodifiableSet(mHiddenKeys);
    }

    public void hideKey(Key key) {
        mHiddenKeys.add(key);
    }

    /** Keys the theme draws itself over the whole input view, or null. */
    public Set<Key> getKeys() {
        return null;
    }

    public float getKeyOffsetX(Key key) {
        return 0.0f;
    }

    public float getKeyOffsetY(Key key) {
        return 0.0f;
    }

    public int getKeyAlpha(Key key) {
        return 255;
    }

    public float getKeyScaleX(Key key) {
        return 1.0f;
    }

    public float getKeyScaleY(Key key) {
        return 1.0f;
    }

    public float getKeyRotation(Key key) {
        return 0.0f;
    }

    public float getKeyPivotX(Key key) {
        return 0.5f;
    }

    public float getKeyPivotY(Key key) {
        return 0.5f;
    }

    /** The theme brings its own key sounds. */
    public boolean hasSound() {
        return false;
    }

    /** Frees the theme's loaded key sounds. */
    public void releaseSound() {
    }

    public boolean isTransparent() {
        return false;
    }

    public boolean isTransparentEnabled() {
        return isTransparent();
    }

    public boolean isGravityEnabled() {
        return false;
    }

    public boolean isGravityAllowed() {
        return false;
    }

    public boolean isGravityOnTop() {
        return false;
    }

    public boolean isParallaxEnabled() {
        return false;
    }

    /** The theme's parallax image; none, as isParallaxEnabled says. */
    public com.zalrara.parallax.image.feature.parallax.model.ParallaxImage getParallaxImage() {
        return null;
    }
}
