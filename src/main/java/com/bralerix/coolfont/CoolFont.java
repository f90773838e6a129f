/*
 * Implements the modularization CoolFont contract by handing text conversion to the
 * CoolFontManager singleton and keeping the chosen style under the "CoolFonts" key of the
 * "kika_font" service from SystemContext. The static sCoolFontStyle caches the current style for
 * every instance. initCoolFontStyle reloads the stored style at startup and registers and applies
 * its resource. writeCoolFontStyle stores, caches and applies a style. removeCoolFontStyle clears
 * the stored key, the manager's resource and the cache.
 */
package com.bralerix.coolfont;

import android.content.Context;
import android.text.TextUtils;

import com.zalrara.kikaguide.moduleBussiness.font.FontService;
import com.zalrara.modulesystem.SystemContext;
import com.bralerix.coolfont.model.CoolFontResouce;

public class CoolFont extends com.bralerix.modularization.CoolFont {

    /**
     * Static, so it is shared by the fresh instances getRealInstance hands out; an empty string
     * means no cool font is selected.
     */
    public static String sCoolFontStyle = "";

    /**
     * Returns a new object on each call; all lasting state lives in sCoolFontStyle and the manager
     * singleton.
     */
    public static CoolFont getRealInstance() {
        return new CoolFont();
    }

    @Override
    public void init() {
    }

    @Override
    public String getCoolFontCode(int codePoint, boolean shiftOn) {
        return CoolFontManager.getInstance().getCoolFontCode(codePoint, shiftOn);
    }

    @Override
    public String getCoolFontString(String originStr) {
        return CoolFontManager.getInstance().getCoolFontString(originStr);
    }

    @Override
    public String getCoolFontString(String originStr, CoolFontResouce coolFontResouce) {
        return CoolFontManager.getInstance().getCoolFontString(originStr, coolFontResouce);
    }

    @Override
    public String getCoolFontStyle() {
        return sCoolFontStyle;
    }

    @Override
    public void initCoolFontStyle(Context context, String defaultCoolFont) {
        // Reads with an empty default, so an unset key leaves the style empty whatever
        // defaultCoolFont holds.
        sCoolFontStyle = readCoolFontStyle(context, "");
        if (TextUtils.isEmpty(sCoolFontStyle)) {
            sCoolFontStyle = "";
        } else {
            // The resource is added to the manager before it is applied, so the manager holds it
            // when it is used.
            CoolFontResouce font = CoolFontManager.getInstance().findResource(sCoolFontStyle);
            CoolFontManager.getInstance().addResource(font);
            CoolFontManager.getInstance().applyResource(font);
        }
    }

    @Override
    public String readCoolFontStyle(Context context, String defaultCoolFont) {
        FontService service = (FontService) SystemContext.getInstance().getSystemService("kika_font");
        return service.getString("CoolFonts", defaultCoolFont);
    }

    @Override
    public void removeCoolFontStyle(Context context, String style, CoolFontResouce coolFontResouce) {
        FontService service = (FontService) SystemContext.getInstance().getSystemService("kika_font");
        // The stored key goes first, so a later initCoolFontStyle finds no style even if resource
        // removal fails.
        service.remove("CoolFonts");
        CoolFontManager manager = CoolFontManager.getInstance();
        if (coolFontResouce != null) {
            manager.removeResource(coolFontResouce);
        } else {
            // With no resource given, the one to remove is looked up by its style name.
            CoolFontResouce coolFont = manager.findResource(style);
            manager.removeResource(coolFont);
        }
        sCoolFontStyle = "";
    }

    @Override
    public void writeCoolFontStyle(Context context, String coolFontStyle) {
        // Passing null makes the three-argument overload look the resource up by name.
        writeCoolFontStyle(context, coolFontStyle, null);
    }

    @Override
    public void writeCoolFontStyle(Context context, String coolFontStyle, CoolFontResouce coolFontResouce) {
        //写入字体样式
        if ("Normal".equals(coolFontStyle)) {
            // "Normal" is stored as an empty string, the same as no style, so the next
            // initCoolFontStyle skips the resource lookup.
            coolFontStyle = "";
        }
        FontService service = (FontService) SystemContext.getInstance().getSystemService("kika_font");
        service.setString("CoolFonts", coolFontStyle);
        sCoolFontStyle = coolFontStyle;
        CoolFontManager manager = CoolFontManager.getInstance();
        if (coolFontResouce != null) {
            manager.applyResource(coolFontResouce);
        } else {
            // For "Normal" this looks up the empty string, because of the conversion above.
            CoolFontResouce coolFont = manager.findResource(coolFontStyle);
            manager.applyResource(coolFont);
        }
    }

}
