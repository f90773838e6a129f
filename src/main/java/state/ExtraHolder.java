package state;

import android.os.Bundle;

/**
 * The extras the fun panel was last opened with (for example extra_kaomoji_type, the text panel
 * to show), read when the panel resumes.
 */
public enum ExtraHolder {
    INSTANCE;

    private Bundle mExtras;

    public Bundle getExtras() {
        return mExtras;
    }

    public void setExtras(Bundle extras) {
        mExtras = extras;
    }
}
