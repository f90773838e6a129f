package theme;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bralerix.inputmethod.keyboard.Key;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import qj.SoundKey;

/**
 * A keyboard theme: its named drawables and media (keyboardBackground, keyboardMask, preview,
 * keyboardBackgroundVideo, sound_normal, ...), its key shadow, per-key transforms and hidden keys,
 * and its effects (sound, transparency, gravity, parallax). The named looks come from the theme's
 * source: the resources of a package (a theme package, or this app for the default theme), found
 * by the name asked for or its resource form (keyboardBackground: keyboard_background), or the
 * files of a custom theme's folder (custom_themes/&lt;key&gt;/). A theme with none of them is the
 * plain theme: keys drawn unmoved, no shadow, no effects.
 */
public class Theme2 {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_CUSTOM = 3;

    private final String mName;
    private final int mType;
    private String mLabel;
    private final Map<String, Drawable> mDrawables = new HashMap<>();
    private final Map<String, Uri> mUris = new HashMap<>();
    private final Map<String, Integer> mColors = new HashMap<>();
    private final Set<Key> mHiddenKeys = new HashSet<>();

    private boolean mShadow;
    private float mShadowRadius;
    private int mShadowColor;
    private float mShadowDx;
    private float mShadowDy;

    private Resources mRes;
    private String mResPackage;
    private File mPreview;

    public Theme2(String name, int type) {
        mName = name;
        mType = type;
    }

    /** The theme's looks are the named resources of res, those of the package packageName. */
    public Theme2 from(Resources res, String packageName) {
        mRes = res;
        mResPackage = packageName;
        return this;
    }

    /** The theme's looks are its preview and the files beside it (a custom theme's folder). */
    public Theme2 from(File preview) {
        mPreview = preview;
        return this;
    }

    /** The source's resource id of this name (as asked, else in resource form), or 0. */
    private int getResId(String name, String type) {
        if (mRes == null || name == null) {
            return 0;
        }
        int id = mRes.getIdentifier(name, type, mResPackage);
        return id != 0 ? id : mRes.getIdentifier(
                name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.ROOT), type, mResPackage);
    }

    /** A custom theme's file for the look of this name, as the theme editor saves them; else null. */
    private File getFile(String name) {
        String file = "keyboardBackground".equals(name) ? "background_" + mName + ".jpg" : null;
        return "preview".equals(name) ? mPreview : mPreview == null || file == null ? null
                : new File(mPreview.getParentFile(), file);
    }

    public String getName() {
        return mName;
    }

    /** The name shown: a theme package's label (its application label), else the theme's name. */
    public String getLabel() {
        return mLabel != null ? mLabel : mName;
    }

    public void setLabel(String label) {
        mLabel = label;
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
        Drawable drawable = mDrawables.get(name);
        if (drawable != null) {
            return drawable;
        }
        File file = getFile(name);
        if (file != null) {
            return file.isFile() ? Drawable.createFromPath(file.getPath()) : null;
        }
        int id = getResId(name, "drawable");
        return id == 0 ? null : mRes.getDrawable(id, null);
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
        int id = color == null ? getResId(name, "color") : 0;
        return color != null ? color : id != 0 ? mRes.getColor(id, null) : defValue;
    }

    public void putUri(String name, Uri uri) {
        mUris.put(name, uri);
    }

    /** The theme's media of this name (a raw resource of its package), or null. */
    public Uri getUri(String name) {
        Uri uri = mUris.get(name);
        int id = uri == null ? getResId(name, "raw") : 0;
        return uri != null || id == 0 ? uri
                : Uri.parse("android.resource://" + mResPackage + "/" + id);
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

    /** The theme brings its own key sounds (sound_normal, sound_del, ... as KeyClickSoundStrategy asks). */
    public boolean hasSound() {
        for (SoundKey key : SoundKey.values()) {
            if (getUri("sound_" + key.fileName) != null) {
                return true;
            }
        }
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
