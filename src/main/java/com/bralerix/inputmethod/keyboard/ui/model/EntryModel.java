package com.bralerix.inputmethod.keyboard.ui.model;

/**
 * One entry icon of the function strip: what it opens, where it sits and the theme image it
 * shows.
 */
public class EntryModel {

    public enum EntryType {
        ENTRY_CLOSE_SUGGESTION,
        ENTRY_EMOJI,
        ENTRY_STICKER,
        ENTRY_THEME,
        ENTRY_SEARCH,
        ENTRY_VOICE,
        ENTRY_SETTING,
        ENTRY_LOGO
    }

    public enum EntryPos {
        POS_LEFT,
        POS_CENTER,
        POS_RIGHT
    }

    private final EntryType mType;
    private final EntryPos mPos;
    private final String mThemeImageName;

    public EntryModel(EntryType type, EntryPos pos, String themeImageName) {
        mType = type;
        mPos = pos;
        mThemeImageName = themeImageName;
    }

    public EntryType entryType() {
        return mType;
    }

    public EntryPos entryPos() {
        return mPos;
    }

    /** The name of the theme drawable that shows this entry. */
    public String getThemeImageName() {
        return mThemeImageName;
    }
}
