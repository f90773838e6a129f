// Stand-in for the parallax renderer's image model (the GL parallax engine is not rebuilt here):
// the layers of a parallax theme image, back to front.
package com.zalrara.parallax.image.feature.parallax.model;

import android.graphics.Bitmap;

public class ParallaxImage {
    private final Bitmap[] mLayers;

    public ParallaxImage(Bitmap... layers) {
        mLayers = layers;
    }

    public Bitmap[] getLayers() {
        return mLayers;
    }
}
