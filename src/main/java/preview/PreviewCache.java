package preview;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps of key previews drawn once per label and size; cleared when the keyboard hides or the
 * configuration changes (sizes and theme may differ after).
 */
public class PreviewCache {
    private static final PreviewCache sInstance = new PreviewCache();

    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static PreviewCache getInstance() {
        return sInstance;
    }

    public Bitmap get(String key) {
        return mCache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            mCache.put(key, bitmap);
        }
    }

    public void clear() {
        mCache.evictAll();
    }
}
