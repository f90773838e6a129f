package com.bralerix.menu.model;

/**
 * The theme menu's entry that opens the store for more themes.
 */
public class MenuFindMore {
}
