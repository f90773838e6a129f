package qj;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.SoundPool;

/**
 * The key sounds of an installed sound package (com.ikeyboard.sound.*): its raw resources named
 * after SoundKey (raw/del, raw/space, ...). With preload they are loaded when the strategy is
 * made, otherwise on the first key played.
 */
public class ResourceSoundStrategy extends SoundStrategy {
    private final Context mContext;
    private boolean mLoaded;

    public ResourceSoundStrategy(SoundPool soundPool, Context context, String packageName,
                                 boolean preload) {
        super(packageName, soundPool, null);
        mContext = context;
        if (preload) {
            loadPackage();
        }
    }

    /** The given strategy's package, loaded again into the pool. */
    public ResourceSoundStrategy(SoundStrategy strategy, Context context, SoundPool soundPool) {
        this(soundPool, context, strategy.mName, true);
        volume = strategy.volume;
    }

    private void loadPackage() {
        mLoaded = true;
        if (mSoundPool == null || mContext == null) {
            return;
        }
        try {
            Context packageContext = mContext.createPackageContext(mName, 0);
            Resources res = packageContext.getResources();
            for (SoundKey key : SoundKey.values()) {
                int resId = res.getIdentifier(key.fileName, "raw", mName);
                if (resId != 0) {
                    AssetFileDescriptor fd = res.openRawResourceFd(resId);
                    putSound(key, mSoundPool.load(fd, 1));
                }
            }
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            mSoundIds.clear();
        }
    }

    @Override
    public boolean isLoaded() {
        return mSoundIds.containsKey(SoundKey.Key_Normal);
    }

    @Override
    public void play(SoundKey soundKey) {
        if (!mLoaded) {
            loadPackage();
        }
        super.play(soundKey);
    }

    @Override
    public void release() {
        super.release();
        mLoaded = false;
    }
}
