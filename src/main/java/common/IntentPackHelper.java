package common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralerix.utils.IntentPack;

/**
 * Carries an intent inside another one ("key_intent"): encode keeps the target class and the
 * extras in an IntentPack, toIntent makes the intent again.
 */
public class IntentPackHelper {

    public static final IntentPackHelper INSTANCE = new IntentPackHelper();

    private IntentPackHelper() {
    }

    public IntentPack encode(Intent intent) {
        IntentPack pack = new IntentPack();
        pack.setClassName(intent.getComponent() != null ? intent.getComponent().getClassName() : null);
        Bundle extras = intent.getExtras();
        pack.setExtras(extras != null ? new Bundle(extras) : new Bundle());
        return pack;
    }

    public Intent toIntent(Context context, IntentPack pack) {
        Intent intent = new Intent();
        if (pack.getClassName() != null) {
            intent.setClassName(context, pack.getClassName());
        }
        if (pack.getExtras() != null) {
            intent.putExtras(pack.getExtras());
        }
        return intent;
    }
}
