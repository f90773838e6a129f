package com.bralerix.coolfont.model;

/**
 * The glyphs of a cool font, 26 per case in alphabetical order.
 */
public class CoolFontContent {
    private String[] lowerCase;
    private String[] upperCase;

    public String[] getLowerCase() {
        return lowerCase;
    }

    public String[] getUpperCase() {
        return upperCase;
    }
}
