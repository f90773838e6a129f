package qj;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import utils.Logger2;
import utils.ThemeFileUtils;

/**
 * Plays the key click sounds of one sound source. Built from the audio manager alone it plays
 * the system's key sounds ("Default"); built with a pool and a name it plays a sound pack: a
 * downloaded pack (files/sounds/NAME.zip, unpacked next to it on first use) or, with a priority,
 * a pack shipped in assets/sounds/NAME. A pack names its files after SoundKey (del.ogg,
 * space.ogg, ...); a kind without a file plays the normal sound.
 */
public class SoundStrategy {
    public static final String DEFAULT = "Default";
    private static final String TAG = "SoundStrategy";

    /** The play volume, 0..1. */
    public float volume = 1.0f;

    protected final String mName;
    protected SoundPool mSoundPool;
    protected AudioManager mAudioManager;
    /** The load priority of a shipped pack; 0 for a downloaded pack. */
    protected final int mPriority;
    protected final EnumMap<SoundKey, Integer> mSoundIds = new EnumMap<>(SoundKey.class);

    /** The system's key sounds. */
    public SoundStrategy(AudioManager audioManager) {
        mName = DEFAULT;
        mAudioManager = audioManager;
        mPriority = 0;
    }

    /** A downloaded sound pack. */
    public SoundStrategy(SoundPool soundPool, Context context, String name) {
        this(soundPool, context, name, 0);
    }

    /** A sound pack shipped in the assets, its sounds loaded with the given priority. */
    public SoundStrategy(SoundPool soundPool, Context context, String name, int priority) {
        mName = name;
        mSoundPool = soundPool;
        mPriority = priority;
        load(context);
    }

    /** The given strategy's sound source, loaded again into the pool, at the given volume. */
    public SoundStrategy(SoundStrategy strategy, Context context, SoundPool soundPool,
                         AudioManager audioManager, float volume) {
        mName = strategy.mName;
        mPriority = strategy.mPriority;
        mAudioManager = audioManager;
        this.volume = volume;
        if (!DEFAULT.equals(mName)) {
            mSoundPool = soundPool;
            load(context);
        }
    }

    protected SoundStrategy(String name, SoundPool soundPool, AudioManager audioManager) {
        mName = name;
        mSoundPool = soundPool;
        mAudioManager = audioManager;
        mPriority = 0;
    }

    public String getName() {
        return mName;
    }

    /** Loads the pack's sounds into the pool. */
    protected void load(Context context) {
        if (mSoundPool == null || context == null) {
            return;
        }
        try {
            if (mPriority > 0) {
                loadAssets(context);
            } else {
                loadFiles(context);
            }
        } catch (IOException e) {
            Logger2.logError(e);
        }
    }

    private void loadAssets(Context context) throws IOException {
        String dir = SoundPackRegistry.ASSET_DIR + "/" + mName;
        String[] files = context.getAssets().list(dir);
        if (files == null) {
            return;
        }
        for (String file : files) {
            SoundKey key = keyOf(file);
            if (key != null) {
                AssetFileDescriptor fd = context.getAssets().openFd(dir + "/" + file);
                putSound(key, mSoundPool.load(fd, mPriority));
            }
        }
    }

    private void loadFiles(Context context) throws IOException {
        File dir = new File(ThemeFileUtils.getDir(context, "sounds"), mName);
        if (!dir.isDirectory()) {
            File zip = new File(ThemeFileUtils.getDir(context, "sounds"), mName + ".zip");
            if (!zip.isFile()) {
                return;
            }
            unzip(zip, dir);
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            SoundKey key = keyOf(file.getName());
            if (key != null) {
                putSound(key, mSoundPool.load(file.getPath(), 1));
            }
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = new File(entry.getName()).getName();
                if (entry.isDirectory() || keyOf(name) == null) {
                    continue;
                }
                try (InputStream in = zipFile.getInputStream(entry);
                     OutputStream out = new FileOutputStream(new File(dir, name))) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    /** The kind a sound file is for, by its name without the extension; null for other files. */
    protected static SoundKey keyOf(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String base = dot < 0 ? fileName : fileName.substring(0, dot);
        for (SoundKey key : SoundKey.values()) {
            if (key.fileName.equalsIgnoreCase(base)) {
                return key;
            }
        }
        return null;
    }

    protected void putSound(SoundKey key, int soundId) {
        if (soundId > 0) {
            mSoundIds.put(key, soundId);
        }
    }

    /** The system's sounds are always there; a pack needs at least its normal sound. */
    public boolean isLoaded() {
        return DEFAULT.equals(mName) || mSoundIds.containsKey(SoundKey.Key_Normal);
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void play(SoundKey soundKey) {
        if (mSoundPool != null && !mSoundIds.isEmpty()) {
            Integer id = mSoundIds.get(soundKey);
            if (id == null) {
                id = mSoundIds.get(SoundKey.Key_Normal);
            }
            if (id != null) {
                mSoundPool.play(id, volume, volume, 1, 0, 1.0f);
            }
        } else if (mAudioManager != null) {
            try {
                mAudioManager.playSoundEffect(soundKey.effect, volume);
            } catch (Throwable e) {
                if (Logger2.isLoggable(TAG)) {
                    Logger2.logError(e);
                }
            }
        }
    }

    /** Unloads this strategy's sounds from the shared pool; the pool itself stays. */
    public void release() {
        if (mSoundPool != null) {
            for (Integer id : mSoundIds.values()) {
                mSoundPool.unload(id);
            }
        }
        mSoundIds.clear();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SoundStrategy other = (SoundStrategy) o;
        return mPriority == other.mPriority && Objects.equals(mName, other.mName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), mName, mPriority);
    }
}
