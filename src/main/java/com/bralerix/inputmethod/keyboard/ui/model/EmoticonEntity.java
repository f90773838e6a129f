package com.bralerix.inputmethod.keyboard.ui.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An emoticon pack: its title (the keyboard category's name), its emoticons, and how the store
 * shows it (a built-in image resource or an image URL). type 1: added to the keyboard, 0: not
 * added (as EmoticonAdapter reads it).
 */
public class EmoticonEntity implements Serializable {
    public String title;
    public List<String> arr = new ArrayList<>();
    public boolean isResData;
    public int resId;
    public String imgUrl;
    public int type;
}
