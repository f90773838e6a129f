package push;

import android.content.Context;

import com.bralerix.application.AppHolder;

import utils.PreferenceUtils;

/**
 * The local copy of the push (FCM) token, kept in the preferences.
 */
public class ISGoogleRegister {
    public static final ISGoogleRegister INSTANCE = new ISGoogleRegister();

    private static final String PREF_FCM_TOKEN = "pref_fcm_token";

    private ISGoogleRegister() {
    }

    public void updateToken(String token) {
        Context context = AppHolder.getInstance().getContext();
        if (context != null) {
            PreferenceUtils.putString(context, PREF_FCM_TOKEN, token);
        }
    }
}
