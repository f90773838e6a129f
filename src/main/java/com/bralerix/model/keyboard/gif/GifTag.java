package com.bralerix.model.keyboard.gif;

import com.bralerix.widget.viewpagerindicator.IndicatorItem;

/**
 * A GIF category tab: the search key shown in the indicator.
 */
public class GifTag extends IndicatorItem {

    public String key;
}
