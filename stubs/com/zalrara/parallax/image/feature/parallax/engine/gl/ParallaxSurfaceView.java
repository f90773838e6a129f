// Stand-in for the parallax renderer's GL surface (the GL parallax engine is not rebuilt here): a
// plain view that shows the image's front layer, moved by the engine as the device tilts.
package com.zalrara.parallax.image.feature.parallax.engine.gl;

import android.content.Context;
import android.widget.ImageView;

public class ParallaxSurfaceView extends ImageView {
    public ParallaxSurfaceView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
