package qj;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;

import com.bralerix.inputmethod.keyboard.Key;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import theme.Theme2;
import theme.ThemeManager;

/**
 * The current theme's key sounds ("Theme.Sound"): the theme names them as its uris "sound_del",
 * "sound_space", "sound_enter", "sound_normal", and may give one key its own sound as
 * "sound_key_CODE". A kind the theme has no sound for plays the system's key sound.
 */
public class KeyClickSoundStrategy extends SoundStrategy {
    private final Context mContext;
    /** Sound ids of the keys with their own sound; 0 for a key without one. */
    private final Map<Integer, Integer> mKeySoundIds = new HashMap<>();

    public KeyClickSoundStrategy(SoundPool soundPool, Context context, String name,
                                 AudioManager audioManager) {
        super(name, soundPool, audioManager);
        mContext = context;
        Theme2 theme = ThemeManager.getInstance().getCurrentTheme();
        if (theme != null && soundPool != null) {
            for (SoundKey key : SoundKey.values()) {
                putSound(key, loadUri(theme.getUri("sound_" + key.fileName)));
            }
        }
    }

    /** The given strategy's theme sounds, loaded again into the pool. */
    public KeyClickSoundStrategy(SoundStrategy strategy, Context context, SoundPool soundPool,
                                 AudioManager audioManager) {
        this(soundPool, context, strategy.mName, audioManager);
        volume = strategy.volume;
    }

    private int loadUri(Uri uri) {
        if (uri == null || mContext == null) {
            return 0;
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return mSoundPool.load(uri.getPath(), 1);
        }
        try {
            AssetFileDescriptor fd = mContext.getContentResolver().openAssetFileDescriptor(uri, "r");
            return fd == null ? 0 : mSoundPool.load(fd, 1);
        } catch (IOException | SecurityException e) {
            return 0;
        }
    }

    /** Plays the key's own theme sound, else the sound of its kind. */
    public void playWithKey(SoundKey soundKey, Key key) {
        Integer id = mKeySoundIds.get(key.getCode());
        if (id == null) {
            Theme2 theme = ThemeManager.getInstance().getCurrentTheme();
            id = theme == null || mSoundPool == null ? 0
                    : loadUri(theme.getUri("sound_key_" + key.getCode()));
            mKeySoundIds.put(key.getCode(), id);
        }
        if (id > 0) {
            mSoundPool.play(id, volume, volume, 1, 0, 1.0f);
        } else {
            play(soundKey);
        }
    }

    @Override
    public void release() {
        if (mSoundPool != null) {
            for (Integer id : mKeySoundIds.values()) {
                if (id > 0) {
                    mSoundPool.unload(id);
                }
            }
        }
        mKeySoundIds.clear();
        super.release();
    }
}
