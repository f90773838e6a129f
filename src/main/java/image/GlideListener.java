/*
 * Cuts a bitmap to a centred circle sized to Glide's requested output, as a Glide transformation.
 * equals, hashCode and updateDiskCacheKey all derive from one fixed ID, so Glide treats every
 * instance as the same transform when it caches results in memory and on disk.
 */
package image;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * The round crop of avatars and group icons: the picture cut to the largest circle that fits the
 * target.
 */
public class GlideListener extends BitmapTransformation {
    private static final String ID = "image.GlideListener";

    public GlideListener(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances compare equal, which matches the shared hashCode and disk-cache key
        // below.
        return o instanceof GlideListener;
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
