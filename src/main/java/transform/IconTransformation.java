/*
 * Glide transformation that fits the source centered inside the requested width and height. The
 * equality check, hash code and disk cache key depend only on the fixed ID, so all instances are
 * interchangeable for Glide's memory and disk caches.
 */
package transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * A tab icon: the whole picture scaled to fit the square tab, its sides kept in proportion.
 */
public class IconTransformation extends BitmapTransformation {
    private static final String ID = "transform.IconTransformation";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // fitCenter keeps the whole picture, so one side may come out shorter than the tab instead
        // of being cropped.
        return TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IconTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
    }
}
