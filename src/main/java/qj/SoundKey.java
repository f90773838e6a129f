package qj;

import android.media.AudioManager;

/**
 * The kinds of key that have their own click sound. A sound source names its sound files after
 * them (del, space, enter, normal); without a file for a kind the normal sound plays.
 */
public enum SoundKey {
    Key_Normal("normal", AudioManager.FX_KEYPRESS_STANDARD),
    Key_Del("del", AudioManager.FX_KEYPRESS_DELETE),
    Key_Space("space", AudioManager.FX_KEYPRESS_SPACEBAR),
    Key_Enter("enter", AudioManager.FX_KEYPRESS_RETURN);

    /** The base name of the kind's sound file in a sound pack or package. */
    public final String fileName;
    /** The system sound effect played for the kind when no pack is used. */
    public final int effect;

    SoundKey(String fileName, int effect) {
        this.fileName = fileName;
        this.effect = effect;
    }
}
