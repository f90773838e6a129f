/*
 * Supplies the CoolFont module as a plain Object through getRealInstance.
 */
package com.bralerix.application;

import com.bralerix.coolfont.CoolFont;

/**
 * Creates the CoolFont module.
 */
public class CoolFontFactory {
    public static Object create() {
        return CoolFont.getRealInstance();
    }
}
