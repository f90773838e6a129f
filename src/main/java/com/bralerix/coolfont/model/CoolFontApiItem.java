package com.bralerix.coolfont.model;

import com.bralerix.app.data.model.common.Lock;

/**
 * One cool font as the font API lists it; CoolFontApiItemKt turns it into a CoolFontResouce.
 */
public class CoolFontApiItem {
    private String key;
    private String title;
    private String iconTag;
    private Lock lock;
    private CoolFontContent coolfontContent;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getIconTag() {
        return iconTag;
    }

    public Lock getLock() {
        return lock;
    }

    public CoolFontContent getCoolfontContent() {
        return coolfontContent;
    }
}
