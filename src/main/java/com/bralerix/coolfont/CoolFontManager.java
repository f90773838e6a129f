package com.bralerix.coolfont;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.LoganSquare;
import com.zalrara.kikaguide.moduleBussiness.font.FontService;
import com.zalrara.modulesystem.SystemContext;
import com.bralerix.coolfont.model.CoolFontResouce;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Knows the cool font styles (the ones added by the user and the one applied) and maps letters to
 * the applied style's glyphs. The styles are kept as JSON in the kika_font service, so a saved
 * style name is found again after a restart.
 */
public class CoolFontManager {
    /** Letter order of the glyph arrays (keyboard order, see CoolFontApiItemKt.toKbOrder). */
    private static final String KEYBOARD_ORDER = "qwertyuiopasdfghjklzxcvbnm";
    private static final String KEY_RESOURCES = "CoolFontResources";

    private static volatile CoolFontManager sInstance;

    private List<CoolFontResouce> mResources;
    private CoolFontResouce mApplied;

    public static CoolFontManager getInstance() {
        if (sInstance == null) {
            synchronized (CoolFontManager.class) {
                if (sInstance == null) {
                    sInstance = new CoolFontManager();
                }
            }
        }
        return sInstance;
    }

    private static FontService getService() {
        return (FontService) SystemContext.getInstance().getSystemService("kika_font");
    }

    private List<CoolFontResouce> getResources() {
        if (mResources == null) {
            mResources = new ArrayList<>();
            String json = getService().getString(KEY_RESOURCES, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    mResources.addAll(LoganSquare.parseList(json, CoolFontResouce.class));
                } catch (IOException ignore) {
                }
            }
        }
        return mResources;
    }

    private void save() {
        try {
            getService().setString(KEY_RESOURCES, LoganSquare.serialize(getResources(), CoolFontResouce.class));
        } catch (IOException ignore) {
        }
    }

    /**
     * The known style whose preview (its name) or id is the given style, or null.
     */
    public synchronized CoolFontResouce findResource(String style) {
        if (TextUtils.isEmpty(style)) {
            return null;
        }
        for (CoolFontResouce resource : getResources()) {
            if (style.equals(resource.getPreview()) || style.equals(resource.getID())) {
                return resource;
            }
        }
        return null;
    }

    /**
     * Marks the style as added and keeps it; null is ignored.
     */
    public synchronized void addResource(CoolFontResouce resource) {
        if (resource == null) {
            return;
        }
        resource.setAdded(true);
        keep(resource);
        save();
    }

    /**
     * Makes the style the one letters are mapped to; null turns cool font off.
     */
    public synchronized void applyResource(CoolFontResouce resource) {
        mApplied = resource;
        if (resource != null) {
            keep(resource);
            save();
        }
    }

    public synchronized void removeResource(CoolFontResouce resource) {
        if (resource == null) {
            return;
        }
        getResources().remove(resource);
        if (resource.equals(mApplied)) {
            mApplied = null;
        }
        save();
    }

    private void keep(CoolFontResouce resource) {
        List<CoolFontResouce> resources = getResources();
        int index = resources.indexOf(resource);
        if (index >= 0) {
            resource.setAdded(resource.isAdded() || resources.get(index).isAdded());
            resources.set(index, resource);
        } else {
            resources.add(resource);
        }
    }

    /**
     * The applied style's glyph for a key's letter (the upper-case glyph when shifted), or null when
     * no style is applied or the key is not a Latin letter.
     */
    public synchronized String getCoolFontCode(int codePoint, boolean shiftOn) {
        return getGlyph(mApplied, codePoint, shiftOn || Character.isUpperCase(codePoint));
    }

    public synchronized String getCoolFontString(String originStr) {
        return getCoolFontString(originStr, mApplied);
    }

    /**
     * The text with each Latin letter replaced by the style's glyph; other characters stay. A null
     * style gives the text back unchanged.
     */
    public String getCoolFontString(String originStr, CoolFontResouce coolFontResouce) {
        if (coolFontResouce == null || TextUtils.isEmpty(originStr)) {
            return originStr;
        }
        StringBuilder builder = new StringBuilder(originStr.length());
        for (int i = 0; i < originStr.length(); ) {
            int codePoint = originStr.codePointAt(i);
            String glyph = getGlyph(coolFontResouce, codePoint, Character.isUpperCase(codePoint));
            if (glyph != null) {
                builder.append(glyph);
            } else {
                builder.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }

    private static String getGlyph(CoolFontResouce resource, int codePoint, boolean upperCase) {
        if (resource == null || codePoint > 'z') {
            return null;
        }
        int index = KEYBOARD_ORDER.indexOf(Character.toLowerCase(codePoint));
        if (index < 0) {
            return null;
        }
        String[] glyphs = upperCase ? resource.getUpperCaseArray() : resource.getLowCaseArray();
        if (glyphs == null || index >= glyphs.length || TextUtils.isEmpty(glyphs[index])) {
            return null;
        }
        return glyphs[index];
    }
}
