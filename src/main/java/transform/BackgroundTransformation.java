/*
 * Glide transformation that center-crops the source to the requested size and then paints a
 * translucent black layer over it. The equality check, hash code and disk cache key all depend on
 * the fixed ID, so every instance counts as the same transformation and cached results are shared
 * between them.
 */
package transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * A header background made from a picture: cropped to fill the target and darkened, so light text
 * stays readable on it.
 */
public class BackgroundTransformation extends BitmapTransformation {
    private static final String ID = "transform.BackgroundTransformation";
    private static final int SHADE = Color.argb(0x55, 0, 0, 0);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // drawColor needs a mutable bitmap, so an immutable crop is first copied as ARGB_8888.
        Bitmap result = cropped.isMutable() ? cropped : cropped.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawColor(SHADE);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BackgroundTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Changing ID changes the disk cache key, so results cached under the old key are no
        // longer reused.
        messageDigest.update(ID.getBytes(CHARSET));
    }
}
