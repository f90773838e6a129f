// Stand-in for com.yqritc:android-scalablevideoview (not served by any registry): how the video fills the view.
package com.yqritc.scalablevideoview;

public enum ScalableType {
    NONE,
    FIT_XY,
    FIT_CENTER,
    CENTER_CROP
}
