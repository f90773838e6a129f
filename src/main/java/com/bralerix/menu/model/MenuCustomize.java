package com.bralerix.menu.model;

/**
 * The theme menu's entry that opens making one's own theme.
 */
public class MenuCustomize {
}
