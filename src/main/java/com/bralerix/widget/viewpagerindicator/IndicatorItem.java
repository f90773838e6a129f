/*
 * Base tab item; index is the position a tab targets.
 */
package com.bralerix.widget.viewpagerindicator;

public class IndicatorItem {
    public int index;
}
