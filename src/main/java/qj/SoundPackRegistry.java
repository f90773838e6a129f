package qj;

import android.content.Context;

import com.bralerix.application.AppHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The key sound packs shipped with the app: one folder each under assets/sounds, holding the
 * pack's sound files.
 */
public class SoundPackRegistry {
    static final String ASSET_DIR = "sounds";

    private static final SoundPackRegistry sInstance = new SoundPackRegistry();

    private ArrayList<String> mPackNames;

    public static SoundPackRegistry getInstance() {
        return sInstance;
    }

    /** The shipped packs' names; empty when the app ships none (or without a context). */
    public synchronized ArrayList<String> getPackNames() {
        if (mPackNames == null) {
            Context context = AppHolder.getInstance().getContext();
            if (context == null) {
                return new ArrayList<>();
            }
            ArrayList<String> names = new ArrayList<>();
            try {
                String[] list = context.getAssets().list(ASSET_DIR);
                if (list != null) {
                    names.addAll(Arrays.asList(list));
                }
            } catch (IOException ignored) {
            }
            mPackNames = names;
        }
        return new ArrayList<>(mPackNames);
    }
}
