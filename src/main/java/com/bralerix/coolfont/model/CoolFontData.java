/*
 * Root of the cool font API response: its sections of items.
 */
package com.bralerix.coolfont.model;

import java.util.List;

public class CoolFontData {
    private List<CoolFontSection> sections;

    public List<CoolFontSection> getSections() {
        return sections;
    }
}
