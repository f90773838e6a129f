/*
 * Crops a margin off every side of the bitmap and then rounds the corners of what remains with
 * Glide's roundedCorners. The radius and margin are the only state, and equals, hashCode and the
 * disk cache key are all built from them. This lets Glide reuse a cached result only for the same
 * pair of values.
 */
package ei;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation: rounds the image's corners by radius pixels; margin (pixels) is left
 * clear around it.
 */
public class ImageTransform extends BitmapTransformation {

    private static final String ID = "ei.ImageTransform";

    private final int radius;
    private final int margin;

    public ImageTransform(Context context, int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = toTransform;
        // Cropping only when both sides exceed twice the margin keeps the cropped size positive.
        // For example, a 100x80 bitmap with margin 10 becomes the 80x60 region starting at
        // (10,10), while margin 40 leaves it whole because 80 is not above 80.
        if (margin > 0 && toTransform.getWidth() > 2 * margin && toTransform.getHeight() > 2 * margin) {
            source = Bitmap.createBitmap(toTransform, margin, margin,
                    toTransform.getWidth() - 2 * margin, toTransform.getHeight() - 2 * margin);
        }
        return TransformationUtils.roundedCorners(pool, source, radius);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageTransform)) {
            return false;
        }
        ImageTransform other = (ImageTransform) o;
        return radius == other.radius && margin == other.margin;
    }

    @Override
    public int hashCode() {
        // Mixes ID, radius and margin so that transforms that are equal by equals also hash the
        // same.
        return ID.hashCode() * 31 * 31 + radius * 31 + margin;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The "_" keeps the pairs apart: radius 1 with margin 23 gives "ei.ImageTransform1_23",
        // while radius 12 with margin 3 gives "ei.ImageTransform12_3".
        messageDigest.update((ID + radius + "_" + margin).getBytes(Charset.forName("UTF-8")));
    }
}
